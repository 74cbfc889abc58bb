/*
 * Fills a horizontal row of course cards from RecommendedCourse items. Each bind converts the item
 * to a Course and writes its title, author, price, trimmed category, parsed rating and cover into
 * the Holder's views. The list is held by reference, so callers change it and then notify the
 * adapter. Taps go to whatever onItemClickListener holds at the moment of the tap.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.List;

import app.common.AppConfig;
import app.model.Course;
import app.model.ItemClickListener;
import app.model.RecommendedCourse;

/** The recommended row: one card (horizontal_course_item) per course; a tap goes to onItemClickListener. */
public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.Holder> {
    /**
     * Shared with the caller, not copied; binding and getItemCount read it live, so it must not
     * change without a notify call.
     */
    public final List<RecommendedCourse> items;
    /**
     * May stay null, in which case taps do nothing.
     */
    public ItemClickListener onItemClickListener;

    public RecommendedAdapter(List<RecommendedCourse> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final RecommendedCourse item = items.get(position);
        Course c = item.toCourse();
        holder.title.setText(c.getName());
        holder.author.setText(c.getAuthor());
        String price = c.getPrice();
        // Only the exact texts "0" and "0.00" (case ignored) count as free. Any other price, say
        // "12.50", shows as currencySymbol, a space, then the price, e.g. "$ 12.50".
        if (price.equalsIgnoreCase("0") || price.equalsIgnoreCase("0.00")) holder.price.setText(R.string.free_txt);
        else holder.price.setText(AppConfig.currencySymbol + " " + price);
        // A null category becomes an empty text; otherwise surrounding spaces are dropped.
        holder.category.setText(c.category != null ? c.category.trim() : "");
        // A rating that does not parse as a float, such as an empty string, is skipped and the bar
        // is not set here.
        try {
            holder.rating.setRating(Float.parseFloat(c.getRating()));
        } catch (Exception ignored) {
        }
        if (!c.getImage().isEmpty()) App.getImageLoader().load(c.getImage()).into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item captured at bind time, with 0 and null as the other two
                // arguments.
                if (onItemClickListener != null) onItemClickListener.onItemClick(item, 0, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title, author, price, category;
        final ImageView cover;
        final SimpleRatingBar rating;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.course_title);
            author = view.findViewById(R.id.course_author);
            price = view.findViewById(R.id.original_price);
            category = view.findViewById(R.id.txtCategory);
            cover = view.findViewById(R.id.course_cover_image);
            rating = view.findViewById(R.id.course_rating);
        }
    }
}
