package emi.serializer.actionlanguage;

import emi.serializer.actionlanguage.C.ActionLanguageC;
import emi.serializer.model.ResourceManager;

import org.eclipse.xtend2.lib.StringConcatenation;

/**
 * Serializes the action language functions of the model: guards, effects, entry and exit
 * behaviors and operation methods. One ActionLanguageC serves both methods, so prototypes and
 * definitions come in the same order.
 */
public class ActionLanguages {
	private final ActionLanguageC actionLanguageC;

	public ActionLanguages(ResourceManager rm) {
		this.actionLanguageC = new ActionLanguageC(rm);
	}

	/**
	 * The prototypes of the effect functions, then of the guard functions.
	 */
	public String serializeDeclarations() {
		StringConcatenation builder = new StringConcatenation();
		builder.append(actionLanguageC.serializeEffectsDeclarations());
		builder.append(actionLanguageC.serializeGuardsDeclarations());
		return builder.toString();
	}

	/**
	 * The definitions of the effect functions, then of the guard functions.
	 */
	public String serialize() {
		StringConcatenation builder = new StringConcatenation();
		builder.append(actionLanguageC.serializeEffects());
		builder.append(actionLanguageC.serializeGuards());
		return builder.toString();
	}
}
