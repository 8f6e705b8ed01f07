/*
 * Maps a UML Class to its state defines, as serialize does for classes, and reaches the private
 * serializer through the static StatesID accessor. The classifier behavior must be null or a
 * StateMachine.
 */
package emi.serializer.identifiers;

import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class StatesIDClassMapper implements Functions.Function1<org.eclipse.uml2.uml.Class,String> {
  final StatesID owner;
  
  StatesIDClassMapper(final StatesID id) {
    owner = id;
  }
  
  @Override
  public String apply(final org.eclipse.uml2.uml.Class it) {
    Behavior _classifierBehavior = it.getClassifierBehavior();
    return StatesID.toC(this.owner, ((StateMachine) _classifierBehavior), it.getName());
  }
}
