/*
 * Turns each ImagesListModel into a row of the images_list layout showing its thumbnail, formatted
 * date and title. The adapter reads the list handed to its constructor, so a thumbnail set on a
 * model later shows the next time that row is drawn.
 */
package tan.devos.bingdailywallpapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ImagesListAdapter extends ArrayAdapter<ImagesListModel> {
    public ImagesListAdapter(Context ctx, ArrayList<ImagesListModel> objects) {
        super(ctx, R.layout.images_list, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /* A row scrolled out is used again rather than inflated anew */
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.images_list, parent, false);
        // A null thumbnail in the model clears any image a reused row still carried.
        ImagesListModel image = getItem(position);

        /* Set thumbnail, date and title */
        ImageView thumbnail = (ImageView) row.findViewById(R.id.image);
        thumbnail.setImageBitmap(image.getImage());
        TextView date = (TextView) row.findViewById(R.id.date);
        // The model keeps the date as yyyyMMdd, and DateHandling turns it into the long form the
        // row shows.
        date.setText(DateHandling.parseToDateEEEEddMMMMyyyy(image.getDate()));
        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(image.getTitle());

        return row;
    }
}
