/*
 * Orders Component objects by their rowSpan field, smaller first. Both arguments must be
 * Components, or the casts throw ClassCastException.
 */
package app.chess;

class ElementComparator extends BaseComparator {

    /**
     * Orders Components by rowSpan ascending; equal values give 0.
     */
    public int compare(Object obj1, Object obj2) {
        Component element1 = (Component) obj1;
        Component element2 = (Component) obj2;
        if (element1.rowSpan < element2.rowSpan)
            return -1;
        if (element1.rowSpan == element2.rowSpan)
            return 0;
        else
            return 1;
    }
}
