/*
 * Shows the driver's documents as pages, one tab per document, loaded from the server. onCreate
 * binds the views, shows a loading indicator and sends a GET carrying the car code. fetchCallback
 * turns the "result" array into ServiceGroup entries, shares the list with MapSession, and only
 * then calls setupTabs, so the adapter counts the loaded list. Pages change only from code:
 * nextPage moves one page ahead, or after the last document opens MainActivity and finishes.
 * pageChangeListener relabels the send button for each page, and requestCallback advances when a
 * response has a true status.
 */
package ir.welvotia.delivery.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import app.helper.AppUtils;

import app.map.model.ServiceGroup;
import app.map.model.ServiceItem;
import app.network.HttpClient;
import app.session.MapSession;
import app.session.ServerUrls;
import app.ui.support.NetworkErrorHandler;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;
import ir.welvotia.delivery.views.fragment.DocumentFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentActivity extends AppCompatActivity {

    public static final String TAG = DocumentActivity.class.getSimpleName();
    @BindView(R.id.view_pager)
    public ViewPager2 viewPager;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.btnSendDoc)
    public AppCompatButton btnSendDoc;
    /**
     * Filled only by fetchCallback. The adapter count, tab titles, button caption and nextPage all
     * index into this list, so page positions follow its order.
     */
    public ArrayList<ServiceGroup> documents = new ArrayList<>();

    /**
     * Maps each element to a ServiceItem. A missing id or FieldTypeId becomes -1, and a missing
     * FieldName or Value becomes null. getJSONObject throws if an element is not an object, which
     * aborts the whole parse.
     */
    public static ArrayList<ServiceItem> parseFields(JSONArray jFields) throws JSONException {
        ArrayList<ServiceItem> fields = new ArrayList<>();

        for (int j = 0; j < jFields.length(); j++) {
            JSONObject jField = jFields.getJSONObject(j);

            ServiceItem serviceField = new ServiceItem();
            serviceField.id = AppUtils.getInt(jField, "id", -1);
            serviceField.title = AppUtils.getString(jField, "FieldName", null);
            serviceField.type = AppUtils.getInt(jField, "FieldTypeId", -1);
            // This value and IdentityRegex on the next line are read and discarded.
            AppUtils.getString(jField, "FieldTypeName", null);
            AppUtils.getString(jField, "IdentityRegex", null);
            serviceField.value = AppUtils.getString(jField, "Value", null);

            fields.add(serviceField);
        }
        return fields;
    }

        /**
         * Static route to nextPage, called from requestCallback with the owning activity.
         */
        public static void advance(DocumentActivity activity)

        {
                activity.nextPage();
            }

    /**
     * Must run after documents is filled, because the adapter reads its size. With user input
     * disabled, swipes cannot change the page, so only nextPage moves the pager.
     */
    public static void setupTabs(DocumentActivity activity

        ) {

        activity.viewPager.setAdapter(activity.new DocumentPagerAdapter(activity));
        activity.viewPager.setUserInputEnabled(false);
        // link the tab strip to the pager
        new TabLayoutMediator(activity.tabLayout, activity.viewPager, (tab, position) -> activity
                .configureTab(tab, position)).attach();
        // Runs after attach(), which has already built one tab per document, so the font reaches
        // those tabs.
        AppUtils.setFont(activity.tabLayout);

    }
    /**
     * Parses args[0] as JSON and advances only when "status" is true. getBoolean throws when
     * "status" is missing; the exception is caught and printed, and the page stays. Network errors
     * go to NetworkErrorHandler together with the retry runnable.
     */
    public HttpClient.HttpListener requestCallback = new HttpClient.HttpListener() {
        @Override
        public void onError(int errorCode, Exception e, Runnable retryMethod, Object... args) {
            new NetworkErrorHandler().handleError(errorCode, retryMethod);
        }

        @Override
        public void onSuccess(Runnable retryMethod, Object... args) {
            try {
                JSONObject jData = new JSONObject(args[0].toString());
                if (jData.getBoolean("status")) {
                    advance(DocumentActivity.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // Updates the send button caption for the shown document
    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled fires repeatedly while a page moves, with the position of the
            // leftmost visible page. An editable page shows one caption when its note is blank and
            // another when it is not; a non-editable page gets the next-step caption.
            // fetchCallback defaults note to "", so trim() has a string to work on.
            if(documents.get(position).editable) {
                if(documents.get(position).note.trim().isEmpty())
                    btnSendDoc.setText("ثبت");
                else
                    btnSendDoc.setText("ویرایش اطلاعات");
            }else {
                btnSendDoc.setText("مرحله بعدی");
            }
        }
    };

    /**
     * On a true status, rebuilds documents from "result"; clear() first stops a repeated fetch
     * from adding duplicates. On a false or missing status nothing changes and no tabs are built.
     */
    public HttpClient.HttpListener fetchCallback = new HttpClient.HttpListener() {
        @Override
        public void onError(int errorCode, Exception e, Runnable retryMethod, Object... args) {
            new NetworkErrorHandler().handleError(errorCode, retryMethod);
        }

        @Override
        public void onSuccess(Runnable retryMethod, Object... args) {
            try {
                JSONObject jData = new JSONObject(args[0].toString());
                if (AppUtils.getBoolean(jData, "status", false)) {

                    documents.clear();
                    JSONArray jServices = AppUtils.getJSONArray(jData, "result", new JSONArray());
                    for (int i = 0; i < jServices.length(); i++) {
                        JSONObject jService = jServices.getJSONObject(i);

                        ServiceGroup serviceGroup = new ServiceGroup();

                        serviceGroup.title = AppUtils.getString(jService, "docTitle", null);
                        AppUtils.getBoolean(jService, "isActive", false);
                        AppUtils.getBoolean(jService, "isOptional", false);
                        serviceGroup.editable = AppUtils.getBoolean(jService, "isEditable", false);
                        serviceGroup.note = AppUtils.getString(jService, "note", "");
                        serviceGroup.id = AppUtils.getInt(jService, "id", -1);
                        AppUtils.getString(jService, "fields", "[]");
                        serviceGroup.fields = parseFields(AppUtils.getJSONArray(jService, "fields", new JSONArray()));
                        documents.add(serviceGroup);

                    }
                    // Assigns this same list object, not a copy, so later changes to documents are
                    // visible through MapSession.
                    MapSession.getInstance().documents = documents;
                    setupTabs(DocumentActivity.this);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onComplete() {
            // Posted to the main handler to close the indicator opened in onCreate, after the
            // request ends either way.
            MyApplication.mainHandler.post(AppUtils::hideLoading);
        }
    };

    /**
     * Tab views are made unclickable, so tapping a tab cannot switch pages.
     */
    public void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(documents.get(position).title);
        tab.view.setClickable(false);
    }

    /**
     * Example: with 3 documents and page 2 showing, position is 3, which equals size, so
     * MainActivity opens and this activity finishes. On page 0, position is 1 and the pager moves
     * to page 1. The log joins position and size with no separator.
     */
    public final void nextPage() {
        int position = viewPager.getCurrentItem() + 1;
        Log.i(TAG, "nextPage: " + position + documents.size());
        if (position == documents.size()) {
            // Uses MyApplication.currentActivity as the context; onResume sets it to this
            // activity.
            startActivity(new Intent(MyApplication.currentActivity, MainActivity.class));
            finish();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        // The root is the first child of the content frame, which is the inflated layout.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        AppUtils.setFont(rootView);
        ButterKnife.bind(this, this.getWindow().getDecorView());
        AppUtils.showLoading();

        HttpClient httpClient = HttpClient.create(this.getApplicationContext(),
                ServerUrls.buildApiUrl("/driver/private/documents"));
        httpClient.addParam("carCode", MyApplication.preferences.getCarCode());
        httpClient.listener = fetchCallback;
        httpClient.headers = MyApplication.getAuthHeaders();
        httpClient.get();
        viewPager.registerOnPageChangeCallback(pageChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in onCreate.
        this.viewPager.unregisterOnPageChangeCallback(pageChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }

    /**
     * Each page is a new DocumentFragment that receives only its position in its arguments.
     */
    public class DocumentPagerAdapter extends FragmentStateAdapter {

        @Override
        public int getItemCount() {
            return documents.size();
        }

        public DocumentPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment( int position) {
            Bundle data = new Bundle();
            data.putInt("position", position);

            Fragment fragment = new DocumentFragment();
            fragment.setArguments(data);
            return fragment;
        }
    }

}
