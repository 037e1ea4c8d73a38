/*
 * Shows a grid of share targets in a dialog at the bottom of the screen and starts the share for
 * the one picked. setItems is the entry point. A null or empty list does nothing, and a single
 * item skips the dialog and opens at once. Two or more items are stored in shareItems before
 * show(). createView builds the grid over that same list. A tap flows from ShareAdapter through
 * AdapterClickListener back into openShareTarget, which maps the bean's shareto value to a
 * ShareHandler, hands it to the activity and runs it.
 */
package app.share.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.module.presenter.BasePresenter;
import app.share.bean.ShareInfoBean;
import com.ralvovio.paperall.R;
import com.ralvovio.paperall.share.SocialShareActivity;

import java.util.ArrayList;

public class SharePanel extends BasePresenter<View> implements View.OnClickListener {

    public ShareAdapter adapter;
    public ArrayList<ShareInfoBean> shareItems;

    public SocialShareActivity activity;

    public SharePanel(SocialShareActivity activity) {
        super(activity);

        // popup comes from BasePresenter and exists once super(activity) returns; the gravity and
        // animation make the dialog slide up from the bottom edge.
        popup.dialog.getWindow().setGravity(Gravity.BOTTOM);
        popup.dialog.getWindow().setWindowAnimations(
                R.style.dialog_animation_slide_fromBottom);
        this.activity = activity;
    }

    public final void openShareTarget(ShareInfoBean bean) {

        if (bean == null) {
            return;
        }
        ShareHandler handler = null;
        String shareto = bean.shareto;
        // Aliases are folded first, so "wxgroup" and "group" reach the same handler, as do
        // "weixin" and "wechat".
        if ("wxgroup".equals(shareto)) {
            shareto = "group";
        } else if ("weixin".equals(shareto)) {
            shareto = "wechat";
        }

        // The dispatcher goes only to the qq, qzone and both WeChat handlers; the email and file
        // download handlers are built without it.
        ShareHandlerDispatcher mdispatcher = activity.getShareManager();
        if ("qq".equals(shareto) || TextUtils.equals("qq", shareto)) {
            handler = new QqShareHandler(activity, bean, mdispatcher);
        } else {
            if ("qzone".equals(shareto) || TextUtils.equals("qzone", shareto)) {
                handler = new QzoneShareHandler(activity, bean, mdispatcher);
            } else {
                // A shareto of "miniprogram" goes to WeChatShareHandler; in the adapter a mini
                // program is a weixin item with that type, and it arrives here as "wechat".
                if ("wechat".equals(shareto) || TextUtils.equals("weixin", shareto)
                        || TextUtils.equals("miniprogram", shareto)) {
                    handler = new WeChatShareHandler(activity, bean, mdispatcher);
                } else {
                    if ("group".equals(shareto) || TextUtils.equals("wxgroup", shareto)) {
                        handler = new WeChatGroupShareHandler(activity, bean, mdispatcher);
                    } else {
                        if ("email".equals(shareto) || TextUtils.equals("email", shareto)) {
                            handler = new ReportShareHandler(activity, bean);
                        } else {
                            if ("file_download".equals(shareto) || TextUtils.equals("file_download",
                                    shareto)) {
                                handler = new FileShareHandler(activity, bean);
                            }
                        }
                    }
                }
            }
        }

        // unsupported share target
        if (handler == null) {
            // Returning here leaves the activity's current helper unchanged.
            return;
        }

        // The activity is given the handler before execute(), so it holds the handler that is
        // running.
        activity.setShareHelper(handler);
        handler.execute();
    }

    @Override
    public View createView() {
        final Context mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_share_board, null);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        adapter = new ShareAdapter(mContext);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 4 columns, 2 items get span 2 each and fill a row, 3 items get 4/3 = 1
                // each, and 4 or more use span 1; setItems never stores an empty list, so the
                // divisor is nonzero.
                if (shareItems.size() < 4 && position < 4) {
                    return 4 / shareItems.size();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter.listener = new AdapterClickListener(this);
        // The adapter gets the same list reference, so the positions it reports index shareItems
        // directly.
        adapter.items = shareItems;
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);

        return view;
    }

    public void setItems(ArrayList<ShareInfoBean> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        if (items.size() == 1) {
            openShareTarget(items.get(0));
            return;
        }

        shareItems = items;
        show();
    }

    protected static class AdapterClickListener implements ShareAdapter.ItemClickListener{

        private SharePanel panel;
        AdapterClickListener(SharePanel panel) {
            this.panel = panel;
        }
        @Override
        public void onItemClick(int position) {
            // position is the adapter position that ShareViewHolder reports, used as an index into
            // the panel's list.
            ShareInfoBean clickedItem = panel.shareItems.get(position);
            panel.openShareTarget(clickedItem);
        }
    }

    /**
     * The panel's own click hook does nothing; item taps arrive through AdapterClickListener.
     */
    @Override public void onClick(View v) {

    }
}
