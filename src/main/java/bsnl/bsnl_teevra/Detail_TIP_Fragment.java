/*
 * Sets up the subscriber search screen that Detail_Search_Fragment provides for TIP lookups. The
 * constructor passes the parent this screen's layout, its spinner, input, button and result-layout
 * view ids, the endpoint TipDetail.php, and two parallel arrays that pair each result view with
 * the rowset key it shows.
 */
package bsnl.bsnl_teevra;

/** TIP (franchisee FTTH) subscriber lookup at TipDetail.php; the lookup is Detail_Search_Fragment's. */
public class Detail_TIP_Fragment extends Detail_Search_Fragment {

    // Each card view and the rowset key it shows, in the same order.
    private static final int[] FIELD_IDS = {
            R.id.txt_tipsdetail_name,
            R.id.txt_tipsdetail_telephone,
            R.id.txt_tipsdetail_userid,
            R.id.txt_tipsdetail_mobile,
            R.id.txt_tipsdetail_address,
            R.id.txt_tipsdetail_planname,
            R.id.txt_tipsdetail_bandwidth,
            R.id.txt_tipsdetail_accountstaus,
            R.id.txt_tipsdetail_out_amt,
            R.id.txt_tipsdetail_staicip,
            R.id.txt_tipsdetail_tip,
            R.id.txt_tipsdetail_internet_status,
            R.id.txt_tipsdetail_internet_speed,
            R.id.txt_tipsdetail_olt_mac,
            R.id.txt_tipsdetail_olt_port,
            R.id.txt_tipsdetail_pon,
            R.id.txt_tipsdetail_link,
            R.id.txt_tipsdetail_distance,
            R.id.txt_tipsdetail_rxpower,
            R.id.txt_tipsdetail_txpower,
            R.id.txt_tipsdetail_temp,
            R.id.txt_tipsdetail_volt,
            R.id.txt_tipsdetail_bias
    };
    /**
     * Both arrays hold 23 entries, and index i here must name the key for view i in FIELD_IDS. For
     * example, index 7 pairs txt_tipsdetail_accountstaus with "ACCOUNT_STATUS". Inserting an entry
     * into only one array shifts every later pairing.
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
            "TIP",
            "INTERNET_STATUS",
            "INTERNET_SPEED",
            "OLT_MAC",
            "OLT_PORT",
            "PON",
            "LINK",
            "DISTANCE",
            "RX_POWER",
            "TX_POWER",
            "TEMPERATURE",
            "VOLTAGE",
            "BIAS"
    };

    /**
     * A public no-argument constructor, which Android needs in order to re-create a fragment.
     */
    public Detail_TIP_Fragment() {
        // The arguments follow the parent constructor's order: layout, spinner, input field,
        // button, result layout, endpoint, views, keys.
        super(R.layout.detail_tip_fragment, R.id.spinner_tipdetail, R.id.et_detail_tips, R.id.btn_detail_tips, R.id.lay_detail_tips,
                "TipDetail.php", FIELD_IDS, FIELD_KEYS);
    }
}
