/*
 * Shows the driver's private message thread and sends new messages to the same endpoint.
 * onCreateView binds the views and creates an empty list, which is handed to MessageAdapter. It
 * then starts a GET request whose listener, historyCallback, parses the JSON result array into
 * Message objects and appends them. sendCallback is attached to a POST by the view binding's
 * send-button click, and it appends the single message the server returns. Both callbacks post
 * their work to MyApplication.mainHandler before touching the list or views, and viewFMessage uses
 * child 0 while loading, child 1 for empty or failed, and child 2 when messages are shown.
 */
package ir.welvotia.delivery.views.fragment;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.helper.AppUtils;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import app.helper.PersianDate;
import app.network.HttpClient;
import app.session.ServerUrls;
import app.map.model.Message;
import app.ui.adapter.MessageAdapter;
import app.ui.support.NetworkErrorHandler;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesFragment extends Fragment{
    /**
     * Log tag used by both callbacks when printing responses and list sizes.
     */
    public static final String TAG = MessagesFragment.class.getSimpleName();

    public Unbinder unbinder;
    public View rootView;

    /**
     * Passed to MessageAdapter at creation. Both callbacks only add to this list and then call
     * notifyDataSetChanged.
     */
    public ArrayList<Message> messages;
    public MessageAdapter messageAdapter;

    @BindView(R.id.viewFMessage) public ViewFlipper viewFMessage;
    @BindView(R.id.vfSend) public ViewFlipper vfSend;
    @BindView(R.id.lstMessage) public RecyclerView messageList;

    @BindView(R.id.imSend) public AppCompatImageView imSend;
    @BindView(R.id.edtMessage) public EditText edtMessage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_messages, container, false);

            unbinder = ButterKnife.bind(this, rootView);
            AppUtils.setFont(rootView);
            // Child 1 is shown first and then replaced by child 0 just before the request starts,
            // so child 0 is what stays visible while the history loads.
            viewFMessage.setDisplayedChild(1);

            messages = new ArrayList<>();
            messageAdapter = new MessageAdapter(messages);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.currentActivity);
            // Stacking from the end anchors rows to the bottom, so a short thread sits just above
            // the input row, as in a chat.
            linearLayoutManager.setStackFromEnd(true);
            messageList.setLayoutManager(linearLayoutManager);
            messageList.setItemAnimator(new DefaultItemAnimator());
            // The sticky-headers decoration draws section headers from the same adapter that
            // supplies the rows.
            messageList.addItemDecoration(new StickyRecyclerHeadersDecoration(messageAdapter));
            messageList.setAdapter(messageAdapter);

            Drawable sendIcon = MyApplication.appContext.getResources().getDrawable(R.drawable.attach_send2);
            // MULTIPLY multiplies each channel of the icon by msg_send_button_color. A white pixel
            // becomes exactly that color, and transparent pixels stay transparent.
            sendIcon.setColorFilter(new PorterDuffColorFilter(MyApplication.appContext.getResources().getColor(R.color.msg_send_button_color), PorterDuff.Mode.MULTIPLY));
            imSend.setImageDrawable(sendIcon);


            viewFMessage.setDisplayedChild(0);
            // History request with the shared auth headers. Parsing and view updates happen later
            // in historyCallback, not here.
            HttpClient request = HttpClient.create(MyApplication.appContext, ServerUrls.buildApiUrl("/driver/private/messages"));
            request.headers = MyApplication.getAuthHeaders();
            request.listener = historyCallback;
            request.get();


        return rootView;
    }


    @Override
    public void onDestroy() {

        // Unbinding sets the bound view fields to null. This is why callbacks that may run after
        // destruction check viewFMessage or vfSend for null.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();

    }

    /**
     * onComplete does nothing here. Errors go to NetworkErrorHandler, and successful responses are
     * parsed on the main thread.
     */
    public HttpClient.HttpListener historyCallback = new HttpClient.HttpListener() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onError(int statusCode, Exception error, Runnable retry, Object... args) {

            // The retry runnable is passed along so the handler can repeat the same request.
            new NetworkErrorHandler().handleError(statusCode, retry);
        }

        @Override
        public void onSuccess(Runnable retry, Object... args) {
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // args[0] is the response body. A body that is not valid JSON throws and
                        // ends in the catch block, which shows the empty state.
                        String str = args[0].toString();
                        Log.i(TAG, "response getTripHistory: " + str);
                        JSONObject jsonObject = new JSONObject(args[0].toString());
                        // When status is false or missing, nothing is added and no child is
                        // switched, so the loading child 0 stays on screen.
                        if (AppUtils.getBoolean(jsonObject,"status",false)) {
                            JSONArray result = AppUtils.getJSONArray(jsonObject, "result", new JSONArray());
                            Message message;
                            for (int i = 0; i < result.length(); i++) {

                                JSONObject messageJson=result.getJSONObject(i);
                                message=new Message();
                                message.text= AppUtils.getString(messageJson,"message","");
                                message.msgType= AppUtils.getInt(messageJson,"msgType",0);
                                // The userName value is overwritten on both branches below.
                                // msgType 1 gets a fixed label, and any other value, including the
                                // default 0 when the field is missing, gets the driver's stored
                                // name.
                                message.sender= AppUtils.getString(messageJson,"userName","");
                                if(message.msgType==1)
                                    message.sender="کاربر سیستم";
                                else {
                                    message.sender= MyApplication.preferences.getDriverName();
                                }
                                // Date and time come from separate fields. A missing field is
                                // passed to PersianDate.parseDateTime as an empty string.
                                message.date = PersianDate.parseDateTime( AppUtils.getString(messageJson,"saveDate",""), AppUtils.getString(messageJson,"saveTime",""));
                                // Every message loaded from history is marked as sent.
                                message.isSent=true;
                                messages.add(message);

                            }
                            messageAdapter.notifyDataSetChanged();
                            // Scrolls to the last row, which is the newest message added.
                            messageList.scrollToPosition(messages.size() - 1);
                            // Chooses the view by the list size after the loop. For example, an
                            // empty result array leaves size 0 and shows child 1, while three
                            // entries show child 2.
                            if(messages.size()<1){
                                viewFMessage.setDisplayedChild(1);

                            }else {
                                viewFMessage.setDisplayedChild(2);


                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        // The null check matters because this runnable can run after onDestroy has
                        // unbound the views.
                        if (viewFMessage != null) viewFMessage.setDisplayedChild(1);

                    }

                }

            });

        }

    };


    /**
     * The send click sets vfSend to child 1. onComplete sets it back to child 0 on the main thread
     * once the request finishes, whether it succeeded or failed.
     */
    public HttpClient.HttpListener sendCallback=new HttpClient.HttpListener(){
        @Override
        public void onComplete() {
        MyApplication.mainHandler.post(() -> {
            if (vfSend != null) vfSend.setDisplayedChild(0);
        });
        }

        @Override
        public void onSuccess(Runnable retry, Object... args) {
            MyApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // For a send, result is a single JSON object rather than an array.
                        JSONObject json=new JSONObject(args[0].toString());
                        if(AppUtils.getBoolean(json,"status",false)){

                            JSONObject messageJson=AppUtils.getJSONObject(json,"result",new JSONObject());
                            Message message=new Message();
                            message.text= AppUtils.getString(messageJson,"message","");
                            message.msgType= AppUtils.getInt(messageJson,"msgType",0);
                            if(message.msgType==1)
                                message.sender="کاربر سیستم";
                            else {
                                message.sender= MyApplication.preferences.getDriverName();
                            }
                            message.date = PersianDate.parseDateTime( AppUtils.getString(messageJson,"saveDate",""), AppUtils.getString(messageJson,"saveTime",""));
                            message.isSent=true;
                            // Sizes are logged before and after the append to trace the list
                            // growing by one.
                            Log.i(TAG, "run: "+messages.size());
                            messages.add(message);
                            messageAdapter.notifyDataSetChanged();
                            Log.i(TAG, "run: "+messages.size());
                            // Smooth-scrolls to the row just appended at the end.
                            messageList.smoothScrollToPosition(messages.size() - 1);
                            // The first message sent from an empty history replaces the empty state.
                            viewFMessage.setDisplayedChild(2);
                        }
                    } catch (Exception e) {
                        // On a parse failure the message is not added, and the list and
                        // viewFMessage stay as they were.
                        e.printStackTrace();
                    }

                }
            });
        }
    };


}
