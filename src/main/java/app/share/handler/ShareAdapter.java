/*
 * Turns a list of ShareInfoBean entries into grid cells, each showing an icon and a label for one
 * share target. onBindViewHolder picks the label and icon from the bean's shareto value. It greys
 * the icon when the app that target needs is not installed. The nested ShareViewHolder supplies
 * the label fallback and the install check. A tap on a cell goes through the holder to the
 * listener field, which gets only the adapter position, so the owner must map it back to its own
 * list. items and listener are public fields set after construction, and the grid stays empty
 * until items is set.
 */
package app.share.handler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.ralvovio.paperall.view.MyDraweeView;
import app.share.bean.ShareInfoBean;
import app.util.common.CommonUtils;
import com.ralvovio.paperall.R;

import java.util.ArrayList;

/**
 * Uses the raw Adapter type, so onBindViewHolder casts each holder to ShareViewHolder; the cast
 * holds because onCreateViewHolder only ever creates that type.
 */
public class ShareAdapter extends RecyclerView.Adapter {

    /**
     * Read when a cell is tapped, not when it is bound, so it may be set or replaced after cells
     * exist; while it is null, taps do nothing.
     */
    public ItemClickListener listener;
    /**
     * Shared by reference with the owner; getItemCount reports 0 while it is null, and
     * onBindViewHolder indexes it directly by position.
     */
    public ArrayList<ShareInfoBean> items;
    public Context context;
    public LayoutInflater inflater;

    public ShareAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    @Override public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to the row slot rather than to the bean
        // in it.
        return position;
    }

    @Override public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(inflater.inflate(R.layout.dialog_share_message_item, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder viewHolder = (ShareViewHolder) holder;
        GenericDraweeHierarchy hierarchy = viewHolder.icon.getHierarchy();
        // Stays empty when no branch matches the shareto value, so such a cell shows no text.
        String label = "";
        if (items != null) {
            ShareInfoBean bean = items.get(position);
            // Each branch uses extraData as the label when it is non-empty and otherwise a fixed
            // default, then picks a filled or grey placeholder by whether the target app is
            // installed.
            if ("qq".equals(bean.shareto)) {
                label = viewHolder.firstNonEmpty(bean.extraData, "QQ群");
                // For "qq" the image source changes as well: without the app the icon loads from
                // extraTitle, and with it from picUrl.
                if (!viewHolder.isAppInstalled(context, "com.tencent.mobileqq")) {
                    hierarchy.setPlaceholderImage(R.drawable.share_icon_qq_grey);
                    viewHolder.icon.setImageURI(CommonUtils.parseUri(bean.extraTitle));
                } else {
                    hierarchy.setPlaceholderImage(R.drawable.share_icon_qq_fill);
                    viewHolder.icon.setImageURI(CommonUtils.parseUri(bean.picUrl));
                }
            } else if ("qzone".equals(bean.shareto)) {
                label = viewHolder.firstNonEmpty(bean.extraData, "QQ空间");
                // qzone checks the same package as qq, so these two turn grey together.
                hierarchy.setPlaceholderImage(viewHolder.isAppInstalled(context, "com.tencent.mobileqq")
                        ? R.drawable.share_icon_qzone_fill : R.drawable.share_icon_qzone_grey);
                viewHolder.icon.setImageURI(CommonUtils.parseUri(bean.picUrl));
            } else if ("wxgroup".equals(bean.shareto)) {
                label = viewHolder.firstNonEmpty(bean.extraData, "朋友圈");

                hierarchy.setPlaceholderImage(viewHolder.isAppInstalled(context, "com.tencent.mm")
                        ? R.drawable.share_icon_cm_fill : R.drawable.share_icon_cm_grey);
                viewHolder.icon.setImageURI(CommonUtils.parseUri(bean.picUrl));
            } else if ("weixin".equals(bean.shareto) || "wechat".equals(bean.shareto)) {
                if ("miniprogram".equals(bean.type)) {
                    label = viewHolder.firstNonEmpty(bean.extraData, "小程序");
                    hierarchy.setPlaceholderImage(viewHolder.isAppInstalled(context, "com.tencent.mm")
                            ? R.drawable.share_icon_wx_minapp_fill : R.drawable.share_icon_wx_minapp_grey);
                    viewHolder.icon.setImageURI(CommonUtils.parseUri(bean.picUrl));
                } else {
                    label = viewHolder.firstNonEmpty(bean.extraData, "微信群");

                    hierarchy.setPlaceholderImage(viewHolder.isAppInstalled(context, "com.tencent.mm")
                            ? R.drawable.share_icon_wx_fill : R.drawable.share_icon_wx_grey);
                    viewHolder.icon.setImageURI(CommonUtils.parseUri(bean.picUrl));
                }
            } else if ("email".equals(bean.shareto)) {
                // The last two branches set only a placeholder, never call setImageURI, and do not
                // depend on any installed app.
                hierarchy.setPlaceholderImage(R.drawable.share_icon_email_fill);
                label = viewHolder.firstNonEmpty(bean.extraData, "发送邮箱");
            } else if ("file_download".equals(bean.shareto)) {
                label = viewHolder.firstNonEmpty(bean.extraData, "下载文档");
                hierarchy.setPlaceholderImage(R.drawable.share_icon_writing_fill);
            }
            viewHolder.label.setText(label);
        }
    }

    /**
     * An inner (non-static) class, so onClick can read the adapter's current listener.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public MyDraweeView icon;
        public TextView label;

        public ShareViewHolder(View view) {
            super(view);
            // The whole cell view is the click target, not only the icon or the label.
            view.setOnClickListener(this);

            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.label);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at tap time, so it gives the row's current place in the
                // adapter, not the place it had when bound.
                listener.onItemClick(ShareViewHolder.this.getAdapterPosition());
            }
        }

        public final String firstNonEmpty(String str, String backup) {
            // Null and "" both count as empty, e.g. firstNonEmpty(null, d) and firstNonEmpty("",
            // d) both return d.
            return !TextUtils.isEmpty(str) ? str : backup;
        }

        public final boolean isAppInstalled(Context context, String packageName) {
            if (TextUtils.isEmpty(packageName)) return false;

            ApplicationInfo applicationInfo = null;
            try {
                // A package the package manager does not know throws NameNotFoundException, which
                // maps to false; the flag also matches packages that were uninstalled but kept
                // their data.
                applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            if (applicationInfo == null) {
                return false;
            } else {
                return true;
            }
        }
    }
}
