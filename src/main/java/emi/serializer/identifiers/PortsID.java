/*
 * Builds the C block of port identifiers. The constructor fixes the port list once from the
 * resource manager. serialize emits a header comment and NO_PORT, keeps only the behavioral ports,
 * and hands each to toC, which numbers a port by its position in the full list.
 */
package emi.serializer.identifiers;

import emi.serializer.model.ResourceManager;
import emi.serializer.utils.UmlNavigation;

import java.util.List;

import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Type;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * Serialize behavioral port identifiers to C.
 */
@SuppressWarnings("all")
public class PortsID {
  /**
   * Order matters here: a port's identifier is its index in this list, so non-behavioral ports
   * still take up numbers.
   */
  private final List<Port> ports;
  
  public PortsID(final ResourceManager rm) {
    List<Port> _ports = UmlNavigation.getPorts(rm);
    this.ports = _ports;
  }
  
  /**
   * Serialize a port to C.
   */
  public String toC(final Port e) {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("#define PORT_");
    Type _type = e.getType();
    String _name = _type.getName();
    _builder.append(_name);
    _builder.append("_");
    String _name_1 = e.getName();
    _builder.append(_name_1);
    _builder.append("\t\t\t(");
    // The index counts every port, not only the behavioral ones. With ports [a, b] where only b is
    // behavioral, b gets "#define PORT_<type>_b (1)". A port absent from the list gets -1.
    int _indexOf = this.ports.indexOf(e);
    _builder.append(_indexOf);
    _builder.append(")");
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Serialize ports to C.
   */
  public String serialize() {
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("/**");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("* List of behavioral ports id.");
    _builder.newLine();
    _builder.append(" ");
    _builder.append("*/");
    _builder.newLine();
    _builder.append("#define NO_PORT\t\t\t(-1)");
    _builder.newLine();
    final Functions.Function1<Port, Boolean> _function = (Port it) -> {
      return it.isBehavior();
    };
    Iterable<Port> _filter = IterableExtensions.<Port>filter(this.ports, _function);
    final Functions.Function1<Port, String> _function_1 = (Port it) -> {
      return this.toC(it);
    };
    Iterable<String> _map = IterableExtensions.<Port, String>map(_filter, _function_1);
    // No separator is needed, as each toC line already ends in a newline.
    String _join = IterableExtensions.join(_map);
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
}
