/*
 * Forwards main and the Object methods clone, hashCode, toString and equals to functions in the
 * Clojure namespace bible-service.core, named with a leading dash. Loading the class loads that
 * namespace. Each call looks up its Var at that moment and calls the function bound to it. If the
 * Var is unbound or holds nil, the Object methods fall back to the inherited behaviour, while main
 * throws.
 */
package zaltetix;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class core {
    /**
     * Interning only creates or finds the Var, so the namespace may define it later. A
     * redefinition is picked up on the next call.
     */
    private static final Var mainVar = Var.internPrivate("bible-service.core", "-main");

    private static final Var equalsVar = Var.internPrivate("bible-service.core", "-equals");

    private static final Var toStringVar = Var.internPrivate("bible-service.core", "-toString");

    private static final Var hashCodeVar = Var.internPrivate("bible-service.core", "-hashCode");

    private static final Var cloneVar = Var.internPrivate("bible-service.core", "-clone");

    static {
        // Runs after the field initializers above, so the Vars exist before the namespace binds
        // them.
        RT.var("clojure.core", "load").invoke("/bible_service/core");
    }

    public Object clone() throws CloneNotSupportedException {
        Var var = cloneVar;

        Object cloneMethod = null;

        if (var.isBound()) {
            cloneMethod = var.get();
        }

        if (cloneMethod == null) {
            return super.clone();
        }

        return ((IFn)cloneMethod).invoke(this);
    }

    public int hashCode() {
        Var var = hashCodeVar;

        Object hashCodeMethod = null;

        if (var.isBound()) {
            hashCodeMethod = var.get();
        }

        if (hashCodeMethod == null) {
            return super.hashCode();
        }

        // The function must return a Number. For example, a long 4294967297 becomes 1 through
        // intValue.
        return ((Number)((IFn)hashCodeMethod).invoke(this)).intValue();
    }

    public String toString() {
        Var var = toStringVar;

        Object toStringMethod = null;

        if (var.isBound()) {
            toStringMethod = var.get();
        }

        if (toStringMethod == null) {
            return super.toString();
        }

        return (String)((IFn)toStringMethod).invoke(this);
    }

    public boolean equals(Object arg) {
        Var var = equalsVar;

        Object equalsMethod = null;

        if (var.isBound()) {
            equalsMethod = var.get();
        }

        if (equalsMethod == null) {
            return super.equals(arg);
        }

        // The function must return a Boolean.
        return ((Boolean)((IFn)equalsMethod).invoke(this, arg)).booleanValue();
    }

    public static void main(String[] arglist) {
        Var var = mainVar;

        Object mainMethod = null;

        if (var.isBound()) {
            mainMethod = var.get();
        }

        if (mainMethod == null) {
            throw new UnsupportedOperationException("bible-service.core/-main not defined");
        }

        ((IFn)mainMethod).applyTo(RT.seq(arglist));
    }
}
