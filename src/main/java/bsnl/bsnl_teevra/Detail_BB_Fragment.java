/*
 * Supplies the base search fragment with its layout, its view ids, the path to post to and its
 * card fields, and adds no behaviour of its own.
 */
package bsnl.bsnl_teevra;

/** Broadband (copper, DSLAM) subscriber lookup at BbDetail.php; the lookup is Detail_Search_Fragment's. */
public class Detail_BB_Fragment extends Detail_Search_Fragment {

    // Each card view and the rowset key it shows, in the same order.
    private static final int[] FIELD_IDS = {
            R.id.txt_bbdetail_name,
            R.id.txt_bbdetail_telephone,
            R.id.txt_bbdetail_userid,
            R.id.txt_bbdetail_mobile,
            R.id.txt_bbdetail_address,
            R.id.txt_bbdetail_planname,
            R.id.txt_bbdetail_bandwidth,
            R.id.txt_bbdetail_accountstatus,
            R.id.txt_bbdetail_out_amt,
            R.id.txt_bbdetail_staicip,
            R.id.txt_bbdetail_status,
            R.id.txt_bbdetail_speed,
            R.id.txt_bbdetail_dslamport,
            R.id.txt_bbdetail_portprofile,
            R.id.txt_bbdetail_adslstatus,
            R.id.txt_bbdetail_currentrate,
            R.id.txt_bbdetail_attainablerate,
            R.id.txt_bbdetail_snr,
            R.id.txt_bbdetail_attenuation
    };
    /**
     * Must have as many entries as FIELD_IDS: the base loops over the ids and reads the key at the
     * same index, so a shorter array throws and a longer one leaves its tail unused.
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
            "DSLAM_PORT",
            "PORT_PROFILE",
            "ADSL_STATUS",
            "CURRENT_RATE",
            "ATTAINABLE_RATE",
            "SNR",
            "ATTENUATION"
    };

    /**
     * The framework re-creates fragments through a public no-argument constructor; since this one
     * passes every setting to super, a re-created tab is configured the same way.
     */
    public Detail_BB_Fragment() {
        super(R.layout.detail_bb_fragment, R.id.spinner_bbdetail, R.id.et_detail_bb, R.id.btn_detail_bb, R.id.lay_bbdetail_display,
                "BbDetail.php", FIELD_IDS, FIELD_KEYS);
    }
}
