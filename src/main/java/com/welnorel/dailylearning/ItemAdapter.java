package com.welnorel.dailylearning;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists items and opens D for the tapped one. The raw List passed in must hold only Item,
 * or the cast in onBindViewHolder and in the click handler throws ClassCastException.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

  /** The list of items to be displayed. */
  private List<Item> items;

  /** The context used to start the detail activity. */
  private Context context;




  /** Create a new RecyclerView adapter over the given items. */
  public ItemAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Create a new ViewHolder with its layout
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itmslay, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, int position) {

    // Holders are recycled, so the tag is reset on every bind. The listener, which is created once
    // per holder, always reads the item currently shown.
    viewHolder.itemView.setTag(items.get(position));
    Item item = items.get(position);
    viewHolder.fName.setText(item.getFName());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Create a ViewHolder to represent items displayed on the screen. It has a
   * single field that displays the item's name, and a click on it opens the
   * item's link in a new activity.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {
    public TextView fName;

    public ViewHolder(View itemView) {
      super(itemView);

      fName = itemView.findViewById(R.id.fnameid);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Item item = (Item) view.getTag();
          // D receives the item's link as "slink" and its name as "sname".
          Intent intent = new Intent(context, D.class);
          intent.putExtra("slink", item.getFLink());
          intent.putExtra("sname", item.getFName());
          context.startActivity(intent);
          ItemListActivity.adView.destroy();

        }
      });
    }
  }
}
