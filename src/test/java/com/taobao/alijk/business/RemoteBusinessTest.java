/*
 * Drives SearchBusiness against a TestGateway and records every listener callback in mHeard. setUp
 * creates a fresh gateway and business for each test. Each test registers an answer or error on
 * the gateway, calls the business, then waits with Screens.settle before reading mHeard.
 * Successful answers arrive as the parsed out class and failures as the raw MtopResponse.
 */
package com.taobao.alijk.business;

import com.taobao.alijk.business.in.SearchKeyInData;
import com.taobao.alijk.business.out.LenovoOutData;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An MTOP answer from the gateway turned into onSuccess or onError, through SearchBusiness. */
@RunWith(RobolectricTestRunner.class)
public class RemoteBusinessTest {
    private TestGateway mGateway;
    private SearchBusiness mBusiness;
    /**
     * Each entry is {"success" or "error", request, type, out or response}, and the tests read
     * slots 0 to 3 directly.
     */
    private final List<Object[]> mHeard = new ArrayList<Object[]>();

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        mBusiness = new SearchBusiness();
        mBusiness.setRemoteBusinessRequestListener(new IRemoteBusinessRequestListener() {
            @Override
            public void onSuccess(RemoteBusiness business, Object request, int type, Object out) {
                mHeard.add(new Object[]{"success", request, type, out});
            }

            @Override
            public void onError(RemoteBusiness business, Object request, int type, MtopResponse response) {
                mHeard.add(new Object[]{"error", request, type, response});
            }
        });
    }

    @After
    public void tearDown() {
        // The failure test stops the gateway itself and sets this field to null to cut the
        // network, so the second stop is skipped here.
        if (mGateway != null) {
            mGateway.stop();
        }
    }

    @Test
    public void successfulAnswerReachesOnSuccessAsTheOutClass() throws Exception {
        mGateway.answer(SearchBusiness.API_SEARCH_SUGGEST, "{\"result\":[[\"感冒灵颗粒\",\"532\"],[\"感冒\",\"1286\"]]}");
        mBusiness.getSearchSuggest("感冒");
        Screens.settle(1000);

        // Exactly one callback is expected, so the answer is neither delivered twice nor reported
        // as both outcomes.
        assertEquals(1, mHeard.size());
        assertEquals("success", mHeard.get(0)[0]);
        assertEquals(SearchBusiness.TYPE_SEARCH_SUGGEST, mHeard.get(0)[2]);
        LenovoOutData out = (LenovoOutData) mHeard.get(0)[3];
        // The result is a list of string pairs; [0][0] is the first word and [1][1] is the second
        // entry's count, so both rows and both columns must parse.
        assertEquals("感冒灵颗粒", out.getResult().get(0)[0]);
        assertEquals("1286", out.getResult().get(1)[1]);
    }

    @Test
    public void failedRetAndNetworkFailureReachOnError() throws Exception {
        mGateway.error(SearchBusiness.API_DISEASE_WORDS_FILTER, "FAIL_BIZ_SEARCH_ERROR", "搜索服务繁忙");
        mBusiness.getSearchDiseaseWordsFilter("感冒");
        Screens.settle(1000);
        assertEquals(1, mHeard.size());
        assertEquals("error", mHeard.get(0)[0]);
        assertEquals(SearchBusiness.TYPE_DISEASE_WORDS_FILTER, mHeard.get(0)[2]);
        MtopResponse failed = (MtopResponse) mHeard.get(0)[3];
        assertEquals("FAIL_BIZ_SEARCH_ERROR", failed.getRetCode());
        assertEquals("搜索服务繁忙", failed.getRetMsg());
        // A business failure with a return code does not count as a network error; the second half
        // of the test checks the opposite case.
        assertFalse(failed.isNetworkError());

        mGateway.stop();
        mGateway = null;
        // With no gateway listening, the request cannot reach a server, so onError must report
        // isNetworkError.
        mBusiness.getSearchSuggest("感冒");
        Screens.settle(1000);
        assertEquals(2, mHeard.size());
        assertEquals("error", mHeard.get(1)[0]);
        assertEquals(SearchBusiness.TYPE_SEARCH_SUGGEST, mHeard.get(1)[2]);
        assertTrue(((MtopResponse) mHeard.get(1)[3]).isNetworkError());
    }

    @Test
    public void cancelledHandleDropsOnlyItsAnswer() throws Exception {
        mGateway.answer(SearchBusiness.API_SEARCH_SUGGEST, "{\"result\":[[\"感冒\",\"1286\"]]}");
        RemoteBusiness first = mBusiness.getSearchSuggest("感");
        mBusiness.getSearchSuggest("感冒");
        // Both requests are already sent, so cancelling the first handle must drop only its
        // callback while the second still succeeds.
        first.cancelRequest();
        Screens.settle(1000);

        assertEquals(1, mHeard.size());
        assertEquals("success", mHeard.get(0)[0]);
        // Slot 1 holds the request object, and its key shows which of the two requests survived.
        assertEquals("感冒", ((SearchKeyInData) mHeard.get(0)[1]).key);
    }
}
