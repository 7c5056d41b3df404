/*
 * Renders each market of the location spinner as a flag picture with a display name, in both the
 * closed spinner and its drop-down. The values array goes to ArrayAdapter, but the text and
 * picture are read by position from the locationEntries and locationPictures resources. Those two
 * arrays must therefore follow the same order as the values.
 */
package tan.devos.bingdailywallpapers;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerAdapter extends ArrayAdapter<String> {
    Context context;

    public SpinnerAdapter(Context ctx, int txtViewResourceId, String[] objects) {
        super(ctx, txtViewResourceId, objects);
        context = ctx;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not used.
        View mySpinner = inflater.inflate(R.layout.spinner_list, parent, false);

        /* Set text */
        TextView main_text = (TextView)mySpinner.findViewById(R.id.text_main_seen);
        main_text.setText(context.getResources().getStringArray(R.array.locationEntries)[position]);

        /* Set left icons */
        ImageView left_icon = (ImageView)mySpinner.findViewById(R.id.left_pic);
        TypedArray imgs = context.getResources().obtainTypedArray(R.array.locationPictures);
        // getResourceId returns -1 when the position holds no resource.
        left_icon.setImageResource(imgs.getResourceId(position, -1));
        // The TypedArray is released after its single lookup and must not be read afterward.
        imgs.recycle();

        return mySpinner;
    }
}
