package com.taobao.alijk.reslocator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.alijk.activity.DiseaseWikiActivity;
import com.taobao.alijk.activity.MainSearchResultActivity;
import com.taobao.alijk.activity.SearchDoctorListActivity;
import com.taobao.alijk.activity.SearchDrugListActivity;
import com.taobao.alijk.activity.SearchHospitalDetailActivity;
import com.taobao.alijk.activity.SearchHospitalListActivity;
import com.taobao.alijk.activity.SearchMainActivity;
import com.taobao.alijk.activity.SearchMainResultActivity;
import com.taobao.alijk.search.R;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The router: alijk://page.alijk addresses to the program's activities, http addresses out of it. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Asserts both the target class and that the package manager can resolve the intent, so the
     * activity must also be declared in the manifest Robolectric loads. The address is the
     * message, so a failure names it; the intent is returned for the extras checks.
     */
    private static Intent resolve(String url, Class<?> page) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = Util.getIntent(app, url, false);
        assertEquals(page.getName(), intent.getComponent().getClassName());
        assertNotNull(url, app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void eachPageAddressOpensItsActivityWithTheExtrasTypedAsRead() {
        // searchForResult=true comes back as a boolean under the key search_for_result, while
        // searchType and keyword keep their names and stay strings.
        Intent main = resolve("alijk://page.alijk/searchMain?searchForResult=true&searchType=search_doc&keyword=感冒",
                SearchMainActivity.class);
        assertTrue(main.getBooleanExtra("search_for_result", false));
        assertEquals("search_doc", main.getStringExtra("searchType"));
        assertEquals("感冒", main.getStringExtra("keyword"));

        assertEquals("感冒", resolve("alijk://page.alijk/searchMainResult?searchType=search_main&keyword=感冒",
                SearchMainResultActivity.class).getStringExtra("keyword"));
        assertEquals("search_drug", resolve("alijk://page.alijk/searchDrugList?searchType=search_drug&keyword=感冒",
                SearchDrugListActivity.class).getStringExtra("searchType"));

        // hospitalId=1203 must be stored as a long under hospital_id, since getLongExtra gives its
        // default 0 for a value of another type. %20 in searchTitle arrives as a space in
        // search_title.
        Intent doctors = resolve("alijk://page.alijk/searchDoctorList?keyword=感冒&hospitalId=1203&isOnline=true"
                + "&searchTitle=感冒%20浙一医院&doctorName=张三", SearchDoctorListActivity.class);
        assertEquals(1203L, doctors.getLongExtra("hospital_id", 0));
        assertTrue(doctors.getBooleanExtra("isOnline", false));
        assertEquals("感冒 浙一医院", doctors.getStringExtra("search_title"));
        assertEquals("张三", doctors.getStringExtra("doctorName"));

        // cityId and provId are numeric yet must stay strings (getStringExtra gives null for a
        // long), renamed to city_id, prov_id and area_name.
        Intent hospitals = resolve("alijk://page.alijk/searchHospitalList?keyword=感冒&cityId=330100&provId=330000"
                + "&areaName=杭州", SearchHospitalListActivity.class);
        assertEquals("330100", hospitals.getStringExtra("city_id"));
        assertEquals("330000", hospitals.getStringExtra("prov_id"));
        assertEquals("杭州", hospitals.getStringExtra("area_name"));

        // The detail page reads hospitalId as a long too, and also renames searchTitle to
        // search_title.
        Intent hospital = resolve("alijk://page.alijk/searchHospitalDetail?hospitalId=1203&searchTitle=感冒&keyword=感冒",
                SearchHospitalDetailActivity.class);
        assertEquals(1203L, hospital.getLongExtra("hospital_id", 0));
        assertEquals("感冒", hospital.getStringExtra("search_title"));

        // disease_id becomes a long, and contentType an int, checked against default 1 so that 3
        // proves it was read. latitude and longitude become doubles, compared within 1e-9.
        // content_subtitle keeps its name.
        Intent wiki = resolve("alijk://page.alijk/diseaseWiki?disease_id=10231&contentType=3&latitude=30.27"
                + "&longitude=120.15&keyword=感冒&content_subtitle=治疗", DiseaseWikiActivity.class);
        assertEquals(10231L, wiki.getLongExtra("disease_id", 0));
        assertEquals(3, wiki.getIntExtra("contentType", 1));
        assertEquals(30.27, wiki.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(120.15, wiki.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("治疗", wiki.getStringExtra("content_subtitle"));

        // openAlijk adds the caller's bundle to the address's extras
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The extra set here is absent from the address, so finding it on the started intent
        // proves the caller's bundle was merged in.
        Bundle bundle = new Bundle();
        bundle.putString("search_from_page", "Page_Test");
        // openAlijk returns true once it has started an activity; Robolectric records the start
        // rather than running it, so getNextStartedActivity reads it back.
        assertTrue(Util.openAlijk(caller, "alijk://page.alijk/searchMain?keyword=感冒", false, bundle));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("感冒", started.getStringExtra("keyword"));
        assertEquals("Page_Test", started.getStringExtra("search_from_page"));
    }

    @Test
    public void httpAddressLeavesTheProgram() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The https address goes through the overload without a bundle.
        assertTrue(Util.openAlijk(caller, "https://www.alihealth.cn/wiki?id=1", false));
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The started intent is ACTION_VIEW with the address as its data and no component. The
        // system, not the program, picks the handler.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.alihealth.cn/wiki?id=1"), started.getData());
        assertEquals(null, started.getComponent());
    }

    @Test
    public void resultPageSearchBoxOpensTheSearchPage() throws Exception {
        // Started before the activity is built and stopped in finally, so its server is closed
        // even when an assertion fails.
        TestGateway gateway = new TestGateway();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class);
            intent.putExtra("keyword", "感冒");
            intent.putExtra("searchType", "search_main");
            MainSearchResultActivity activity = Robolectric.buildActivity(MainSearchResultActivity.class, intent).setup().get();
            // Runs the main looper for 500 ms so the page has handled the gateway's answers before
            // its header is clicked.
            Screens.settle(500);
            activity.findViewById(R.id.core_head_show_search_text).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The click must yield an intent that resolves to a declared activity: the search
            // page, with the result page's keyword carried over.
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0));
            assertEquals(SearchMainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("感冒", started.getStringExtra("keyword"));
        } finally {
            gateway.stop();
        }
    }
}
