/*
 * Maps an active object to its state defines, named after the instance rather than its class. It
 * reaches the private serializer through the static StatesID accessor.
 */
package emi.serializer.identifiers;

import emi.serializer.model.ClassifierInstance;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class StatesIDInstanceMapper implements Functions.Function1<ClassifierInstance,String> {
  final StatesID owner;
  
  StatesIDInstanceMapper(final StatesID id) {
    owner = id;
  }
  
  @Override
  public String apply(final ClassifierInstance it) {
    String _xblockexpression = null;
    {
      String myString = null;
      Classifier _classifier = it.getClassifier();
      // The instance's classifier must be a UML Class and its behavior null or a StateMachine,
      // otherwise a cast throws ClassCastException. A null behavior yields an empty string.
      final org.eclipse.uml2.uml.Class class_ = ((org.eclipse.uml2.uml.Class) _classifier);
      Behavior _classifierBehavior = class_.getClassifierBehavior();
      String _name = it.getName();
      String _c = StatesID.toC(this.owner, ((StateMachine) _classifierBehavior), _name);
      myString = _c;
      _xblockexpression = myString;
    }
    return _xblockexpression;
  }
}
