package tan.devos.bingdailywallpapers;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements AsyncResponse, ImageAsyncResponse, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    String date, title, urlbase;
    JSONObject jsonObject, entries;
    ListView listview;
    JSONArray images;
    ArrayList<ImagesListModel> arrayImages;
    ProgressDialog progressDialog;
    Boolean progressBoolean;
    ImagesListModel selectedEvent;
    ImagesFromUrl imagesFromUrl;
    ArrayList<ImagesFromUrl> thumbnails = new ArrayList<>();
    SharedPreferences preferences;
    AlertDialog.Builder alertDialogBuilder;
    int i;
    Spinner spinner;
    Network network;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        progressBoolean = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        /* List view to list the images */
        listview = (ListView) rootView.findViewById(R.id.viewlist);

        /* Spinner with a custom view (flag and name) for each location */
        final String[] locationValues = getResources().getStringArray(R.array.locationValues);
        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        spinner.setAdapter(new SpinnerAdapter(getActivity(), R.layout.spinner_list, locationValues));

        Boolean found = false;
        String location = preferences.getString("location", null);

        /* If the application is started the first time, the preference location doesn't exist */
        if (location == null){
            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putString("location", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            prefEditor.commit();
            location = preferences.getString("location", null);
        }

        /* Get the default location in the spinner */
        for (i=0 ; i < locationValues.length ; i++) {
            if (location.equals(locationValues[i])) {
                spinner.setSelection(i);
                found = true;
            }
        }

        /* The location isn't found in the current values, put en-WW */
        if (!found){
            SharedPreferences.Editor prefEditor = preferences.edit();
            prefEditor.putString("location", "en-WW");
            prefEditor.commit();
            i--;
            spinner.setSelection(i);
        }

        spinner.setOnItemSelectedListener(this);

        return rootView;
    }

    /* The screen is gone (turned, closed): its loading would hand results to a fragment without activity */
    public void onDestroy() {
        cancelLoading();
        super.onDestroy();
    }

    /* Stops the loading under way, whose results would go to a new list or a gone screen */
    void cancelLoading() {
        if (network != null) {
            network.cancel(true);
        }
        for (ImagesFromUrl thumbnail : thumbnails) {
            thumbnail.cancel(true);
        }
        thumbnails.clear();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
        return;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        cancelLoading();
        arrayImages = new ArrayList<>();

        /* String to get images from bing : language-country like fr-FR, en-US, en-GB or en-WW for international */
        String selState = getResources().getStringArray(R.array.locationValues)[spinner.getSelectedItemPosition()];

        /* Option image day only : check if enabled and call Network with nbDays to 1 */
        Boolean today = preferences.getBoolean("today", false);
        int nbDays = 8;
        if (today) {
            nbDays = 1;
        }

        /* Option tomorrow image : check if enabled and call Network with tomorrowValue to -1 */
        Boolean tomorrow = preferences.getBoolean("tomorrow", false);
        int tomorrowValue = 0;
        if (tomorrow) {
            tomorrowValue = -1;
        }

        /* Option only WIFI : check if phone use wifi to make network calls */
        Boolean onlyWIFI = preferences.getBoolean("onlyWIFI", false);

        if (onlyWIFI) {
            ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!mWifi.isConnected()) {
                Toast.makeText(getActivity(), getString(R.string.wifiAbsent), Toast.LENGTH_LONG).show();
                return;
            }
        }

        /* Progress Dialog - Information Dialog for the user */
        if (progressBoolean) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.app_name));
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                    catch(IllegalArgumentException e){
                        e.printStackTrace();
                    }finally {
                        progressDialog = null;
                    }

                    if (network != null){
                        network.cancel(true);
                    }
                    if (imagesFromUrl != null){
                        imagesFromUrl.cancel(true);
                    }
                }
            });
            progressDialog.show();
        }

        /* Calls Network which describe the Async Thread to get Bing json */
        network = new Network (this, selState, nbDays, tomorrowValue);
        network.execute();
    }

    public void processFinish(String output) {

        /* No link, no network ... */
        if (output == null) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            catch(IllegalArgumentException e){
                e.printStackTrace();
            }finally {
                progressDialog = null;
            }
            Toast.makeText(getActivity(), getString(R.string.networkError), Toast.LENGTH_SHORT).show();
        } else {
            try {
                jsonObject = new JSONObject(output);
                images = (JSONArray) jsonObject.get("images");

                for (i = 0; i < images.length(); i++) {
                    entries = images.getJSONObject(i);
                    date = entries.optString("enddate", getString(R.string.unknown));
                    title = entries.optString("copyright", getString(R.string.unknown));
                    urlbase = entries.optString("urlbase", getString(R.string.unknown));

                    /* Calls ImagesFromUrl which describe the Async Thread to get drawable thumbnail from urlbase */
                    imagesFromUrl = new ImagesFromUrl(this, Network.archiveUrl() + urlbase + "_480x360.jpg", i);
                    imagesFromUrl.execute();
                    thumbnails.add(imagesFromUrl);

                    arrayImages.add(new ImagesListModel(date, title, urlbase, null));
                }
            }
            catch (JSONException e) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                catch(IllegalArgumentException s){
                    s.printStackTrace();
                }finally {
                    progressDialog = null;
                }
                Toast.makeText(getActivity(), getString(R.string.bingError), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /* Function called in ImagesFromUrl to set image in arrayImages
    * Some threads might finish later but because they know it, arrayImages is ordered
    * When the threads have all finished, the ListView is set thanks to imageListAdapter */
    public void finishBitmap(Bitmap output, int i) {

        int good = 0;

        /* No link, no network ... */
        if (output == null) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            catch(IllegalArgumentException e){
                e.printStackTrace();
            }finally {
                progressDialog = null;
            }
            Toast.makeText(getActivity(), getString(R.string.networkError), Toast.LENGTH_SHORT).show();
        } else {
            arrayImages.get(i).setImage(output);

            /* Threads don't have all finished, "good" will be 1 and there is no point to execute */
            for (ImagesListModel s : arrayImages) {
                if (s.getImage() == null) {
                    good = 1;
                }
            }

            /* Threads finished */
            if (good == 0) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                catch(IllegalArgumentException e){
                    e.printStackTrace();
                }finally {
                    progressDialog = null;
                }
                final ImagesListAdapter adapter = new ImagesListAdapter(getActivity(), arrayImages);
                listview.setAdapter(adapter);

                /* Allows listView to get input from click */
                listview.setOnItemClickListener(this);
            }
        }
    }

    /* When the user click on one element */
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        selectedEvent = (ImagesListModel) parent.getItemAtPosition(position);
        alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(getString(R.string.whatAction));
        alertDialogBuilder.setPositiveButton(getString(R.string.download),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                new DownloadImage(true).execute(getActivity(), preferences, selectedEvent);
            }
        }).setNegativeButton(getString(R.string.setAsWallpaper),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                if (preferences.getBoolean("crop", false)) {
                    new DownloadImage(false).execute(getActivity(), preferences, selectedEvent);
                    Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                    startActivity(intent);
                } else {
                    new AutomaticSetWallpaperAsyncTask(selectedEvent.getUrlbase(), getActivity()).execute();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
