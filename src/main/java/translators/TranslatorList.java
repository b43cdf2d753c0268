package translators;

import java.util.List;

import nu.k_2;

import qw.v0_2;

public final class TranslatorList {

    public final List<v0_2> translators;

    /**
     * Keeps the caller's list itself, so later changes to it show here.
     */
    public TranslatorList(List<? extends v0_2> list) {
        k_2.k(list, "translators");
        this.translators = (List<v0_2>) list;
    }

    public final List<v0_2> getTranslators() {
        return this.translators;
    }
}
