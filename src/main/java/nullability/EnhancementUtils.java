/*
 * Merges the nullability and mutability qualifiers used by Kotlin's Java type enhancement,
 * combining one d_2 with a collection of super d_2 values into a new d_2. Nullability goes through
 * chooseNullability up to twice: first with values filtered by nullabilityOf, then with raw d()
 * values if the first pass gives null. Mutability goes through chooseQualifier, which either
 * prefers one value over another (covariant merge) or narrows the super set by the own value.
 */
package nullability;

import bu.s0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import kotlin.collections.CollectionsKt___CollectionsKt;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.MutabilityQualifier;
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.NullabilityQualifier;

import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames;

import kotlin.reflect.jvm.internal.impl.types.TypeSystemCommonBackendContext;

import nullability.d_2;

public final class EnhancementUtils {
    public static final d_2 mergeQualifiers(d_2 qualifiers, Collection<d_2> superQualifiers, boolean covariantMerge, boolean dropNullable, boolean dropNullability) {
        nu.k_2.k(qualifiers, "<this>");
        nu.k_2.k(superQualifiers, "superQualifiers");
        ArrayList<NullabilityQualifier> superNullabilities = new ArrayList<>();
        // superQualifiers is walked up to four times in this method, so it must yield the same
        // elements on each pass.
        Iterator<d_2> iterator = superQualifiers.iterator();
        while (iterator.hasNext()) {
            NullabilityQualifier superNullability = nullabilityOf(iterator.next());
            if (superNullability != null) {
                superNullabilities.add(superNullability);
            }
        }
        NullabilityQualifier chosenNullability = chooseNullability(CollectionsKt___CollectionsKt.m1(superNullabilities), nullabilityOf(qualifiers), covariantMerge);
        NullabilityQualifier nullability;
        // This fallback runs only when the first pass gives null. It reads d() directly, so values
        // that nullabilityOf hid because e() was true take part again.
        if (chosenNullability == null) {
            ArrayList<NullabilityQualifier> declaredNullabilities = new ArrayList<>();
            for (d_2 superQualifier : superQualifiers) {
                NullabilityQualifier declaredNullability = superQualifier.d();
                if (declaredNullability != null) {
                    declaredNullabilities.add(declaredNullability);
                }
            }
            nullability = chooseNullability(CollectionsKt___CollectionsKt.m1(declaredNullabilities), qualifiers.d(), covariantMerge);
        } else {
            nullability = chosenNullability;
        }
        ArrayList<MutabilityQualifier> superMutabilities = new ArrayList<>();
        for (d_2 superQualifier : superQualifiers) {
            MutabilityQualifier superMutability = superQualifier.c();
            if (superMutability != null) {
                superMutabilities.add(superMutability);
            }
        }
        // Mutability prefers MUTABLE over READ_ONLY and is not affected by dropNullable or
        // dropNullability.
        MutabilityQualifier chosenMutability = chooseQualifier(CollectionsKt___CollectionsKt.m1(superMutabilities), MutabilityQualifier.MUTABLE, MutabilityQualifier.READ_ONLY, qualifiers.c(), covariantMerge);
        NullabilityQualifier resultNullability = null;
        // dropNullability removes any nullability; dropNullable removes only NULLABLE, so NOT_NULL
        // and FORCE_FLEXIBILITY pass it.
        if (nullability != null && !dropNullability && !(dropNullable && nullability == NullabilityQualifier.NULLABLE)) {
            resultNullability = nullability;
        }
        boolean notNullFlag;
        // The flag requires a kept NOT_NULL, and the own b() alone is enough to set it. NULLABLE,
        // FORCE_FLEXIBILITY or a dropped result give false.
        if (resultNullability == NullabilityQualifier.NOT_NULL) {
            if (!qualifiers.b()) {
                // set when any of the super qualifiers carries the flag
                notNullFlag = false;
                for (d_2 superQualifier : superQualifiers) {
                    if (superQualifier.b()) {
                        notNullFlag = true;
                        break;
                    }
                }
            } else {
                notNullFlag = true;
            }
        } else {
            notNullFlag = false;
        }
        // The two values differ only when the first pass gave null and the fallback found a value,
        // so this marks a result taken from the fallback; a dropped result gives false.
        boolean fromDeclared = resultNullability != null && chosenNullability != nullability;
        return new d_2(resultNullability, chosenMutability, notNullFlag, fromDeclared);
    }

    /**
     * In covariant mode, preferred wins over alternative when both are in set; for example, set
     * {NOT_NULL, NULLABLE} with those two as preferred and alternative selects NOT_NULL. A
     * non-null own value then replaces the selection, except for the pair tested at the f calls,
     * which returns null.
     */
    public static final <T> T chooseQualifier(Set<? extends T> set, T preferred, T alternative, T own, boolean covariantMerge) {
        if (covariantMerge) {
            T selected;
            if (set.contains(preferred)) {
                selected = preferred;
            } else {
                if (set.contains(alternative)) {
                    selected = alternative;
                } else {
                    selected = null;
                }
            }
            if (nu.k_2.f(selected, preferred) && nu.k_2.f(own, alternative)) {
                return null;
            }
            if (own == null) {
                return selected;
            }
            return own;
        }
        // In non-covariant mode with an own value, set is replaced by the m1 of s0_2.n(set, own)
        // when that is non-null, and R0 then decides on the resulting set.
        if (own != null) {
            Set remaining = CollectionsKt___CollectionsKt.m1(s0_2.n(set, own));
            if (remaining != null) {
                set = remaining;
            }
        }
        return CollectionsKt___CollectionsKt.R0(set);
    }

    /**
     * A FORCE_FLEXIBILITY own value is returned before set or covariantMerge is examined.
     */
    public static final NullabilityQualifier chooseNullability(Set<? extends NullabilityQualifier> set, NullabilityQualifier nullabilityQualifier, boolean covariantMerge) {
        NullabilityQualifier forceFlexibility = NullabilityQualifier.FORCE_FLEXIBILITY;
        if (nullabilityQualifier == forceFlexibility) {
            return forceFlexibility;
        }
        return chooseQualifier(set, NullabilityQualifier.NOT_NULL, NullabilityQualifier.NULLABLE, nullabilityQualifier, covariantMerge);
    }

    /**
     * When e() is true, the d() value is hidden and null is returned, which keeps such qualifiers
     * out of the first nullability pass in mergeQualifiers.
     */
    public static final NullabilityQualifier nullabilityOf(d_2 qualifiers) {
        if (qualifiers.e()) {
            return null;
        }
        return qualifiers.d();
    }

    /**
     * Reads no d_2; it only asks context whether type carries ENHANCED_NULLABILITY_ANNOTATION.
     */
    public static final boolean hasEnhancedNullability(TypeSystemCommonBackendContext context, kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker type) {
        nu.k_2.k(context, "<this>");
        nu.k_2.k(type, "type");
        kotlin.reflect.jvm.internal.impl.name.FqName annotationName = JvmAnnotationNames.ENHANCED_NULLABILITY_ANNOTATION;
        nu.k_2.j(annotationName, "ENHANCED_NULLABILITY_ANNOTATION");
        return context.hasAnnotation(type, annotationName);
    }
}
