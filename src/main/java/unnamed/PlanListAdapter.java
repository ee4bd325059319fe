/*
 * Backs a list with a fixed ArrayList of PlanItem rows. getView recycles row views through a
 * holder kept in each view's tag, then binds each row's title, description and buy button.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melroza.repost.R;
import com.melroza.repost.activity.InstaWebViewActivity;

import java.util.ArrayList;

/**
 * The rows of the remove-ads plans dialog: title, description and a buy button labelled with the
 * store's price (the plan's list price while the store has not answered). The button starts the
 * purchase of that plan.
 */
public class PlanListAdapter extends BaseAdapter {
    public final InstaWebViewActivity activity;
    public final ArrayList<PlanItem> items;

    public PlanListAdapter(InstaWebViewActivity activity, ArrayList<PlanItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PlanItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so a row's id shifts if items is changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstaWebViewActivity.PlanViewHolder holder;
        // A recycled row already carries its holder in its tag, set when it was first inflated, so
        // the holder is built once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_options_layout, parent, false);
            // PlanViewHolder is an inner class of the activity, so it needs the activity instance
            // through activity.new.
            holder = activity.new PlanViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InstaWebViewActivity.PlanViewHolder) convertView.getTag();
        }
        final PlanItem item = getItem(position);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.description);
        // While the store details are missing, the plan's amount string is shown as it is inside
        // the buy_for text.
        String price = item.price != null ? item.price.getPrice() : item.amount;
        holder.actionButton.setText(activity.getString(R.string.buy_for, price));
        // A new listener is set on each bind, because a recycled button would otherwise still buy
        // the product of the row it showed before.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.purchaseSubscription(item.productId);
            }
        });
        return convertView;
    }
}
