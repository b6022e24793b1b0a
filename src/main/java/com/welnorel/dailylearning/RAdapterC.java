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
 * Lists ItmsC items and opens D for the tapped one. The raw List passed in must hold only ItmsC,
 * or the cast in onBindViewHolder and in the click handler throws ClassCastException.
 */
public class RAdapterC extends RecyclerView.Adapter<RAdapterC.ViewHolder> {

  /** The list of items to be displayed. */
  private List<ItmsC> itmsC;

  /** The context used to start the detail activity. */
  private Context context;




  /** Create a new RecyclerView adapter over the given items. */
  public RAdapterC(Context context, List itmsC) {
    this.context = context;
    this.itmsC = itmsC;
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
    viewHolder.itemView.setTag(itmsC.get(position));
    ItmsC item = itmsC.get(position);
    viewHolder.fName.setText(item.getFName());
  }

  @Override
  public int getItemCount() {
    return itmsC.size();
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
          ItmsC itmC = (ItmsC) view.getTag();
          // D receives the item's link as "slink" and its name as "sname".
          Intent mdInt = new Intent(context, D.class);
          mdInt.putExtra("slink", itmC.getFLink());
          mdInt.putExtra("sname", itmC.getFName());
          context.startActivity(mdInt);
          ItemListActivity.adView.destroy();

        }
      });
    }
  }
}
