/*
 * Configures the shared lookup for FTTH with its layout, search views, card container, posted path
 * and card fields, with no logic of its own.
 */
package bsnl.bsnl_teevra;

/** FTTH subscriber lookup at FtthDetail.php; the lookup is Detail_Search_Fragment's. */
public class Detail_FTTH_Fragment extends Detail_Search_Fragment {

    // Each card view and the rowset key it shows, in the same order.
    private static final int[] FIELD_IDS = {
            R.id.txt_ftthdetail_name,
            R.id.txt_ftthdetail_tele,
            R.id.txt_ftthdetail_userid,
            R.id.txt_ftthdetail_mobile,
            R.id.txt_ftthdetail_address,
            R.id.txt_ftthdetail_planname,
            R.id.txt_ftthdetail_bandwidth,
            R.id.txt_ftthdetail_accountstaus,
            R.id.txt_ftthdetail_out_amt,
            R.id.txt_ftthdetail_staticip,
            R.id.txt_ftthdetail_status,
            R.id.txt_ftthdetail_speed,
            R.id.txt_ftthdetail_olt_mac,
            R.id.txt_ftthdetail_olt_port,
            R.id.txt_ftthdetail_pon,
            R.id.txt_ftthdetail_link,
            R.id.txt_ftthdetail_distance,
            R.id.txt_ftthdetail_rxpower,
            R.id.txt_ftthdetail_txpower
    };
    /**
     * Index i here names the key shown in FIELD_IDS[i]; for example the last key, TX_POWER, fills
     * txt_ftthdetail_txpower. Both arrays must keep the same length, since the base indexes this
     * one by the other's length.
     */
    private static final String[] FIELD_KEYS = {
            "NAME",
            "TELEPHONE",
            "USERID",
            "MOBILE",
            "ADDRESS",
            "PLAN_NAME",
            "BANDWIDTH",
            "ACCOUNT_STATUS",
            "OUTSTANDING",
            "STATIC_IP",
            "STATUS",
            "SPEED",
            "OLT_MAC",
            "OLT_PORT",
            "PON",
            "LINK",
            "DISTANCE",
            "RX_POWER",
            "TX_POWER"
    };

    /**
     * Being public and argument-free, this constructor lets the framework rebuild the tab with the
     * same settings.
     */
    public Detail_FTTH_Fragment() {
        super(R.layout.detail_ftth_fragment, R.id.spinner_ftthdetail, R.id.et_detail_ftth, R.id.btn_detail_ftth, R.id.lay_ftthdetail_display,
                "FtthDetail.php", FIELD_IDS, FIELD_KEYS);
    }
}
