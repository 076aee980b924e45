/*
 * Overrides just two hooks of the inherited screen, answering with its own layout resource and
 * with the list activity class.
 */
package bsnl.bsnl_teevra;

/**
 * Bulk ONU power: the twin of Bulk_Tr069_Activity (circle / SSA, bulk/OltCount.php tiles per
 * element); a tile opens Bulk_Onu_List_Activity with ELEMENT, CIRCLE and SSA.
 */
public class Bulk_Onu_Activity extends Bulk_Tr069_Activity {
    @Override
    protected int layout() {
        return R.layout.bulk_onu_activity;
    }

    @Override
    protected Class<?> listScreen() {
        return Bulk_Onu_List_Activity.class;
    }
}
