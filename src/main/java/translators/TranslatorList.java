/*
 * Wraps a list of TypeAttributeTranslator objects. The constructor keeps the caller's list
 * reference, cast to the invariant element type, so getTranslators returns that same list.
 */
package translators;

import java.util.List;

import nu.k_2;

import kotlin.reflect.jvm.internal.impl.types.TypeAttributeTranslator;

public final class TranslatorList {

    public final List<TypeAttributeTranslator> translators;

    public TranslatorList(List<? extends TypeAttributeTranslator> list) {
        k_2.k(list, "translators");
        this.translators = (List<TypeAttributeTranslator>) list;
    }

    public final List<TypeAttributeTranslator> getTranslators() {
        return this.translators;
    }
}
