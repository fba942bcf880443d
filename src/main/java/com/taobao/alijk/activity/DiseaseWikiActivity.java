/*
 * Hosts the disease wiki page: a fragment built from the launching intent's extras, plus an
 * end-side drawer holding a catalog view. Callers pass catalog items to openCatalogFilter, which
 * fills the view and opens the drawer. Picking an item forwards it to the fragment and then closes
 * the drawer. The view's close callback only closes the drawer.
 */
package com.taobao.alijk.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.taobao.alijk.base.DdtBaseActivity;
import com.taobao.alijk.business.out.DiseaseCatalogItem;
import com.taobao.alijk.fragment.DiseaseWikiFragment;
import com.taobao.alijk.search.R;
import com.taobao.alijk.view.DiseaseCatalogPopupView;

import java.util.List;

/**
 * 疾病百科详情展示Activity
 */
public class DiseaseWikiActivity extends DdtBaseActivity implements DiseaseCatalogPopupView.OnCatalogItemClickListener,DiseaseCatalogPopupView.OnCloseCatalogListener{

    private DiseaseWikiFragment mDiseaseWikiFragment;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mDrawerContent;
    private DiseaseCatalogPopupView popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alijk_disease_wiki_result);
        if(getIntent() == null || getIntent().getExtras()==null){
            finish();
        }
        initView();
    }

    private void initView(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking the end drawer closed stops users from swiping it open, but openDrawer in
        // openCatalogFilter can still open it from code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        mDrawerContent = (FrameLayout) findViewById(R.id.drawer_content);
        popupView = (DiseaseCatalogPopupView) findViewById(R.id.draw_pop_view);
        popupView.setOnCatalogItemClickListener(this);
        popupView.setOnCloseCatalogListener(this);

        mDiseaseWikiFragment = new DiseaseWikiFragment();
        // The fragment gets the activity's extras bundle as its arguments, so it reads its query
        // from the same keys the activity was started with.
        mDiseaseWikiFragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, mDiseaseWikiFragment);
        ft.commit();
    }

    /**
     * Sets the data before opening, so the drawer shows the new items as soon as it slides in.
     */
    public void openCatalogFilter(List<DiseaseCatalogItem> diseaseCatalogItems) {
        popupView.setData(diseaseCatalogItems);
        mDrawerLayout.openDrawer(mDrawerContent);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnCatalogItemClick(DiseaseCatalogItem catalogItem) {
        // mDiseaseWikiFragment is created in initView, so this depends on onCreate having run. The
        // item reaches the fragment before the drawer closes.
        mDiseaseWikiFragment.OnCatalogItemClick(catalogItem);
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onCloseCatalog() {
        mDrawerLayout.closeDrawers();
    }
}
