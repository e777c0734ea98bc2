/*
 * Binds chat messages to RecyclerView rows and groups them under sticky day headers. Each row is
 * styled by msgType: 0 gets the outgoing bubble, colours and check icons, and any other value gets
 * the incoming bubble and sender name. The bubble shape and margins depend on whether the next
 * message in the list has the same msgType, so a run of messages from one side shares one look.
 * getHeaderId and onBindHeaderViewHolder both read the list by position, so headers and rows match
 * only while the list is changed together with a notify call.
 */
package app.ui.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import app.helper.AppUtils;

import app.helper.PersianDate;
import app.map.model.Message;
import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<MessageAdapter.DateHeaderViewHolder> {

    /**
     * Held by reference, not copied, so the caller's changes show up here. Positions index
     * straight into it, so it must not be null.
     */
    public List<Message> messages;

    public MessageAdapter(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    // header id: the message's day in local time, so the messages of one calendar day share a header
    @Override
    public long getHeaderId(int position) {
        // Adds the zone offset to the UTC millis and rounds down to a whole day. Example: time
        // 939,000,000 with offset 12,600,000 gives 951,600,000, and integer division by 86,400,000
        // gives 11, so the id is 950,400,000. That is local day 11, although the same instant
        // falls on UTC day 10.
        long time = messages.get(position).date.getTime();
        return (time + TimeZone.getDefault().getOffset(time)) / DateUtils.DAY_IN_MILLIS * DateUtils.DAY_IN_MILLIS;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder returns a MessageViewHolder for every
        // viewType.
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        Log.i("LOG", "getHeaderId: " + messages.get(position).date.getTime());
        Message message = messages.get(position);
        // The name colour is set for both branches, but the name is only visible on incoming
        // messages.
        messageHolder.usernameText.setTextColor(MyApplication.appContext.getResources().getColor(R.color.msg_sender_name));

        if (message.msgType == 0) {// own message

            messageHolder.receiverIcon.setVisibility(View.VISIBLE);
            messageHolder.senderIcon.setVisibility(View.GONE);
            messageHolder.usernameText.setVisibility(View.GONE);


            // MULTIPLY tints the bubble drawable with the outgoing colour. drawMain is the
            // stand-alone bubble, and drawPart (msg_photo) is used for a message followed by
            // another from the same side.
            Drawable drawMain = MyApplication.appContext.getResources().getDrawable(R.drawable.msg_out);
            int colorMain = MyApplication.appContext.getResources().getColor(R.color.msg_out);
            drawMain.setColorFilter(new PorterDuffColorFilter(colorMain, PorterDuff.Mode.MULTIPLY));

            Drawable drawPart = MyApplication.appContext.getResources().getDrawable(R.drawable.msg_photo);
            int colorPart = MyApplication.appContext.getResources().getColor(R.color.msg_out);
            drawPart.setColorFilter(new PorterDuffColorFilter(colorPart, PorterDuff.Mode.MULTIPLY));

            // The check icons are tinted with the outgoing text colour so they match the message
            // text. The half check reuses colorCheck.
            Drawable drawCheck = MyApplication.appContext.getResources().getDrawable(R.drawable.msg_check);
            int colorCheck = MyApplication.appContext.getResources().getColor(R.color.txt_msg_out_color);
            drawCheck.setColorFilter(new PorterDuffColorFilter(colorCheck, PorterDuff.Mode.MULTIPLY));

            Drawable drawHalfCheck = MyApplication.appContext.getResources().getDrawable(R.drawable.msg_halfcheck);
            drawHalfCheck.setColorFilter(new PorterDuffColorFilter(colorCheck, PorterDuff.Mode.MULTIPLY));

            messageHolder.seenCheck.setImageDrawable(drawHalfCheck);
            messageHolder.sendCheck.setImageDrawable(drawCheck);
            messageHolder.messageText.setTextColor(MyApplication.appContext.getResources().getColor(R.color.txt_msg_out_color));
            messageHolder.sendTime.setTextColor(MyApplication.appContext.getResources().getColor(R.color.txt_msg_out_color));


            // The send check shows on every own message; the second check appears only once
            // message.isSent is true.
            if (message.isSent) {
                messageHolder.seenCheck.setVisibility(View.VISIBLE);
                messageHolder.sendCheck.setVisibility(View.VISIBLE);
            } else {
                messageHolder.seenCheck.setVisibility(View.GONE);
                messageHolder.sendCheck.setVisibility(View.VISIBLE);
            }


            // realPosition counts from the end of the list. With 5 messages, position 4 gives 0,
            // so only the last item takes this branch, with drawMain and a bottom margin of 16.
            // setMargins takes pixels, so these margins do not scale with screen density.
            int realPosition = messages.size() - position - 1;
            if (realPosition == 0) {
                messageHolder.rootLayout.setBackground(drawMain);
                messageHolder.rootLayoutParams.setMargins(8, 1, 8, 16);
            } else if (messages.size() - 1 > position) {
                //for move safe when check vale out bundle
                Message msg = messages.get(position + 1);
                // Example with msgTypes [0,0,1]: position 0 is followed by a 0 and gets drawPart
                // with side margins of 18. Position 1 is followed by a 1 and gets drawMain with
                // bottom 8, which closes the run. Position 2 is last and gets bottom 16.
                if (msg.msgType == message.msgType) {
                    messageHolder.rootLayout.setBackground(drawPart);
                    messageHolder.rootLayoutParams.setMargins(18, 1, 18, 1);
                } else {
                    messageHolder.rootLayout.setBackground(drawMain);
                    messageHolder.rootLayoutParams.setMargins(8, 1, 8, 8);
                }
            }

            // senderPart is shown only for own messages. The incoming branch hides it.
            messageHolder.senderPart.setVisibility(View.VISIBLE);

        } else {

            // Incoming rows show the sender icon and the username and hide the receiver icon, the
            // reverse of the outgoing branch.
            messageHolder.receiverIcon.setVisibility(View.GONE);
            messageHolder.senderIcon.setVisibility(View.VISIBLE);
            messageHolder.usernameText.setVisibility(View.VISIBLE);


            // The incoming bubbles are tinted with msg_in instead of msg_out. Otherwise they are
            // built as in the outgoing branch.
            Drawable drawMain = MyApplication.appContext.getResources().getDrawable(R.drawable.msg_in);
            int colorMain = MyApplication.appContext.getResources().getColor(R.color.msg_in);
            drawMain.setColorFilter(new PorterDuffColorFilter(colorMain, PorterDuff.Mode.MULTIPLY));

            Drawable drawPart = MyApplication.appContext.getResources().getDrawable(R.drawable.msg_photo);
            int colorPart = MyApplication.appContext.getResources().getColor(R.color.msg_in);
            drawPart.setColorFilter(new PorterDuffColorFilter(colorPart, PorterDuff.Mode.MULTIPLY));

            messageHolder.messageText.setTextColor(MyApplication.appContext.getResources().getColor(R.color.txt_msg_in_color));
            messageHolder.sendTime.setTextColor(MyApplication.appContext.getResources().getColor(R.color.txt_msg_in_color));


            // Same grouping rule as the outgoing branch: the last item, the end of a same-type
            // run, or the inside of a run each get their own background and margins.
            int realPosition = messages.size() - position - 1;
            if (realPosition == 0) {
                messageHolder.rootLayout.setBackground(drawMain);
                messageHolder.rootLayoutParams.setMargins(8, 1, 8, 16);
            } else if (messages.size() - 1 > position) {
                //for move safe when check vale out bundle
                Message msg = messages.get(position + 1);
                if (msg.msgType == message.msgType) {
                    messageHolder.rootLayout.setBackground(drawPart);
                    messageHolder.rootLayoutParams.setMargins(18, 1, 18, 1);
                } else {
                    messageHolder.rootLayout.setBackground(drawMain);
                    messageHolder.rootLayoutParams.setMargins(8, 1, 8, 8);
                }
            }
            messageHolder.senderPart.setVisibility(View.GONE);

        }


        // %02d pads to two digits, so 9:05 shows as "09:05". The hours and minutes come from the
        // Date in the default time zone.
        String time = String.format(new Locale("en_US"),"%02d:%02d", message.date.getHours(),
                message.date.getMinutes());
        messageHolder.sendTime.setText(time);
        // The sender text is set even for own messages, where usernameText is hidden.
        messageHolder.usernameText.setText(message.sender);
        messageHolder.messageText.setText(message.text);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                              int viewType) {
        // The view is inflated against the parent so its layout params fit, but not attached,
        // because RecyclerView attaches it itself. The font is applied once per holder, not on
        // each bind.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_msg, parent, false);
        AppUtils.setFont(view);
        return new MessageViewHolder(view);
    }

    @Override
    public DateHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The sticky headers library creates these header views. Their content is filled in
        // onBindHeaderViewHolder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_msg_header, parent, false);
        AppUtils.setFont(view);
        return new DateHeaderViewHolder(view);
    }

    // the header shows the Persian weekday, day and month of the messages under it
    @Override
    public void onBindHeaderViewHolder(DateHeaderViewHolder holder, int position) {
        holder.dateText.setText(PersianDate.formatDayMonth(messages.get(position).date));
    }

    /**
     * Holds the single date label of a sticky day header.
     */
    public class DateHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvDate);
        }
    }

    /**
     * Looks up the row's views once per holder, so each bind only changes their state.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameText, messageText, sendTime;
        public LinearLayout rootLayout;
        public LinearLayout.LayoutParams rootLayoutParams;
        public ImageView sendCheck, seenCheck, receiverIcon, senderIcon;
        public RelativeLayout senderPart;


        public MessageViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            ProgressBar progressBar = itemView.findViewById(R.id.sendLoading);
            senderPart = itemView.findViewById(R.id.senderPart);
            sendCheck = itemView.findViewById(R.id.sendCheck);
            seenCheck = itemView.findViewById(R.id.seenCheck);
            senderIcon = itemView.findViewById(R.id.sender);
            receiverIcon = itemView.findViewById(R.id.receiver);
            ImageView profile = itemView.findViewById(R.id.userProfile);
            messageText = itemView.findViewById(R.id.txtMessage);
            sendTime = itemView.findViewById(R.id.sendTime);
            usernameText = itemView.findViewById(R.id.txtUsername);
            // The cast needs rootLayout's parent in item_msg to be a LinearLayout, because the
            // type of a view's layout params follows its parent. onBindViewHolder changes this
            // object's margins in place.
            rootLayoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            LinearLayout mainLayout = itemView.findViewById(R.id.mainLayout);

        }
    }
}
