package emi.serializer.actionlanguage;

import emi.serializer.actionlanguage.C.AtomC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Exceptions;

/**
 * AtomSerializer.java
 * 
 * Serialize action language into a C function.
 */
@SuppressWarnings("all")
public class AtomSerializer {
  private String outPath;
  
  private String target;
  
  public final static String ATOMS_DIR = "atoms/";
  
  public final static String ATOMS_GEN = "gen/";
  
  public final static String ATOM_PREFIX = "atom_";
  
  /**
   * Init the serializer.
   */
  public void init(final String emiModel, final String modelName, final String target) throws IOException {
    this.target = target;
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(emiModel);
    _builder.append("/");
    _builder.append(AtomSerializer.ATOMS_DIR);
    _builder.append(AtomSerializer.ATOMS_GEN);
    _builder.append(target);
    // The output directory is emiModel + "/atoms/gen/" + target, e.g. "m/atoms/gen/host", with no
    // trailing slash. serialize adds the separator itself.
    this.outPath = _builder.toString();
    File _file = new File(this.outPath);
    boolean _isDirectory = false;
    boolean _exists = _file.exists();
    if (_exists) {
      File _file_1 = new File(this.outPath);
      _isDirectory = _file_1.isDirectory();
    }
    // An existing directory is reused as is, and the files already in it are left in place.
    if (_isDirectory) {
      return;
    }
    String _outPath = this.outPath;
    File _file_2 = new File(_outPath);
    // atoms/gen is created first, as the command writes atoms/ alone; only a model with atoms/
    // gets it. mkdir creates only the last level, so a folder without atoms/ fails, as does a
    // plain file with that name, and either case ends in the IOException below.
    _file_2.getParentFile().mkdir();
    boolean _mkdir = _file_2.mkdir();
    boolean _tripleNot = (!_mkdir);
    if (_tripleNot) {
      throw new IOException((emiModel + " is not a valid EMI model (" + this.outPath + " cannot be created)"));
    }
  }
  
  /**
   * Writes outPath/atom_<id>.c and overwrites any file of that name. init must run first, because
   * it sets outPath and target.
   */
  public void serialize(final String stringCode, final String id) {
    try {
      String outFileC = null;
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(this.outPath);
      _builder.append("/");
      _builder.append(AtomSerializer.ATOM_PREFIX);
      _builder.append(id);
      _builder.append(".c");
      outFileC = _builder.toString();
      AtomC _atomC = new AtomC();
      final String sOutput = _atomC.serialize(stringCode, id, this.target);
      FileOutputStream fileOutputStream = new FileOutputStream(outFileC);
      PrintStream outC = new PrintStream(fileOutputStream);
      outC.print(sOutput);
      outC.close();
    } catch (Throwable _e) {
      // Checked exceptions, such as a file that cannot be opened, are rethrown unchecked, so this
      // method declares no throws clause.
      throw Exceptions.sneakyThrow(_e);
    }
  }
}
