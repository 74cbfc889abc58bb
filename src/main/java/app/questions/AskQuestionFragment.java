/*
 * Builds and sends a question made of a title, a description, a category and sub category picked
 * from server-filled dialogs, and any number of attached files. Each attachment comes from the
 * camera, the gallery or a PDF picker, after a storage permission check, and arrives at
 * uploadImage through imageUri, the single shared slot that every picker writes before the upload
 * starts. Each upload that succeeds appends its server file id to selectedFileIds and a row to
 * uploadedItems. The ask button validates the form, joins those ids into comma text and posts the
 * question. In edit mode the fragment also loads the existing question when the view is created.
 */
package app.questions;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.activity.CameraPreview;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONObject;

import app.common.AppConfig;
import app.common.NetworkUtil;
import app.common.upload.FileUploadRequest;
import app.model.FileItem;
import app.model.SubCategory;
import app.questions.adapter.FileListAdapter;
import common.util.ViewUtils;

/**
 * <p><b>Ask Question Fragment</b></p>
 * <p><hr></p>
 * <p>Shows various data related to question ask screen.</p>
 */

public class AskQuestionFragment extends Fragment implements View.OnClickListener
{
    /* uri of the file to upload */
    public Uri imageUri;
    /**
     * Mode read from the arguments; "edit", matched without regard to case, shows the toolbar and
     * loads the existing question, and any other value leaves a blank form.
     */
    public String option = "";
    public View rootView;
    public ScrollView scrollView;
    public TextView askButton;
    public Toolbar toolbar;
    /**
     * Permission request codes, passed back to onRequestPermissionsResult to tell which picker to
     * reopen once access is granted; they are separate from the activity result codes below.
     */
    public int imagePickRequestCode = 3;
    public int pdfPickRequestCode = 4;
    public String questionId = "";
    public Bundle arguments;
    public int position;
    public SharedPreferences userPrefs;
    public CategoryAdapter categoryAdapter;
    public SubCategoryAdapter subCategoryAdapter;
    public RequestQueue requestQueue;
    public ArrayList<SubCategory> categoryItems;
    public EditText questionEdit, descriptionEdit;
    public RelativeLayout actionBarContainer, addFileTitleLayout, toolbarContainer;
    public MaterialProgressBar mainProgressBar, categoryProgressBar;
    public int categoryId, subCategoryId;
    public TextView categoryText, subCategoryText;
    public RecyclerView uploadFilesList;
    public Dialog categoryDialog, subCategoryDialog;
    public TextView questionTitleLabel, categoryLabel, descriptionLabel, addFileLabel;
    public TextView addFileText, askQuestionText, actionBarTitle;
    public ArrayList<FileItem> uploadedItems;
    public FileListAdapter uploadedFilesAdapter;
    public AlertDialog.Builder filePickerDialog;
    public ArrayAdapter<String> pickerOptionsAdapter;
    public String[] pickerOptions;
    public ListView categoryListView;
    public NestedScrollView rootScrollView;
    /* request code for picking an image from the gallery */
    private static final int PICK_IMAGE = 3;
    /* request code for picking a PDF */
    private static final int PICK_PDF = 9;
    /* uri of the picked PDF */
    public Uri pdfUri;
    /**
     * Comma-joined file ids, built from selectedFileIds only when the ask button passes
     * validation.
     */
    public String selectedFileIdsText = "";
    /* ids of the uploaded files */
    public static ArrayList<String> selectedFileIds;
    public ProgressDialog uploadProgressDialog;
    public static SelectionListener selectionListener;
    public static ResultListener resultListener;

    /* open phone gallery*/
    public void pickImageFromGallery()
    {
        // Without read access to storage, the permission is requested instead and this method
        // returns; onRequestPermissionsResult calls it again on a grant, which reaches the else
        // branch.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            /* check permissions:
             * ask for the permission when it is not granted*/
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, imagePickRequestCode);
        }
        else
        {
            // The picked image comes back to onActivityResult under PICK_IMAGE, which is why that
            // constant and this activity result code must match.
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, PICK_IMAGE, null);
        }
    }

    /* open the document picker for a PDF*/
    public void pickPdfDocument()
    {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            /* check permissions:
             * ask for the permission when it is not granted*/
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, pdfPickRequestCode);
        }
        else
        {
            // Opens a document that can be opened as a stream, limited to the PDF mime type and to
            // content on the device; the result returns under PICK_PDF.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_PDF, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept in a field and reused when the fragment's view is created
        // again; all lookups and listeners below still run each time.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.ask_question, container, false);
        }
        // initializing all views
        pickerOptions = new String[]{
            getResources().getString(R.string.add_camera),
            getResources().getString(R.string.add_from_gallery),
            getResources().getString(R.string.upload_pdf)
        };
        // Needs arguments holding an "option" string, and for edit mode the question "id"; "pos"
        // is read into position.
        arguments = getArguments();
        option = arguments.getString("option");
        questionId = arguments.getString("id");
        position = arguments.getInt("pos");

        // Pan mode moves the window so the focused field stays visible above the keyboard instead
        // of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mainProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.main_loading_progress);
        toolbarContainer = (RelativeLayout) rootView.findViewById(R.id.container_toolbar);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppConfig.themeColor);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);


        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);

        // The toolbar with its back button shows only in edit mode; otherwise its container is
        // removed from layout.
        if (option.equalsIgnoreCase("edit"))
        {
            toolbarContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            toolbarContainer.setVisibility(View.GONE);
        }


        toolbar.setNavigationOnClickListener(new AskQuestionBackListener(this));
        // Starting from an empty list drops any ids left in the static list by an earlier form.
        selectedFileIds = new ArrayList<>();

        actionBarTitle = (TextView) rootView.findViewById(R.id.Actionbar_question_title);
        askQuestionText = (TextView) rootView.findViewById(R.id.ask_question_text);
        questionTitleLabel = (TextView) rootView.findViewById(R.id.question_title);
        categoryLabel = (TextView) rootView.findViewById(R.id.category);
        categoryText = (TextView) rootView.findViewById(R.id.select_category_type);
        subCategoryText = (TextView) rootView.findViewById(R.id.select_sub_category_type);
        descriptionLabel = (TextView) rootView.findViewById(R.id.Description);
        addFileLabel = (TextView) rootView.findViewById(R.id.Add_file);
        actionBarContainer = (RelativeLayout) rootView.findViewById(R.id.ask_question_actionbar);
        actionBarContainer.setBackgroundColor(AppConfig.themeColor);
        addFileText = (TextView) rootView.findViewById(R.id.addfilelayouttext);
        uploadedItems = new ArrayList<>();

        rootScrollView = (NestedScrollView) rootView.findViewById(R.id.root_scroll);
        // The adapter holds uploadedItems itself, so rows appended in uploadImage appear after
        // notifyDataSetChanged without swapping the adapter.
        uploadedFilesAdapter = new FileListAdapter(getActivity(), uploadedItems, "ask");
        uploadFilesList = (RecyclerView) rootView.findViewById(R.id.upload_files_list);
        filePickerDialog = new AlertDialog.Builder(getActivity());
        // The dialog lists pickerOptions in array order, so camera, gallery and PDF are positions
        // 0, 1 and 2 for the click listener.
        pickerOptionsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, pickerOptions);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        uploadFilesList.setLayoutManager(mLayoutManager);
        uploadFilesList.setAdapter(uploadedFilesAdapter);
        askButton = (TextView) rootView.findViewById(R.id.Ask_question_button);
        askButton.setOnClickListener(this);
        questionEdit = (EditText) rootView.findViewById(R.id.Enter_your_question);
        descriptionEdit = (EditText) rootView.findViewById(R.id.select_description_type);
        scrollView = (ScrollView) rootView.findViewById(R.id.root_linear);

        // Touches on the form's scroll view go to AskQuestionTouchListener, which receives this
        // fragment.
        scrollView.setOnTouchListener(new AskQuestionTouchListener(this));

        /* this if condition to check version*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            /* tint the progress bar with the theme color*/
            int color = AppConfig.themeColor;
            // Tint lists exist from Lollipop on; older devices keep the bar's default color.
            mainProgressBar.setIndeterminateTintList(android.content.res.ColorStateList.valueOf(color));
        }
        mainProgressBar.setVisibility(View.GONE);

        userPrefs = App.getSession().getPreferences();
        addFileTitleLayout = (RelativeLayout) rootView.findViewById(R.id.add_file_title);
        addFileTitleLayout.setBackgroundColor(AppConfig.themeColor);
        categoryText.setOnClickListener(this);
        subCategoryText.setOnClickListener(this);
        addFileTitleLayout.setOnClickListener(this);

        if (option.equalsIgnoreCase("edit"))
        {
            mainProgressBar.setVisibility(View.VISIBLE);
            // For question id "42" the request goes to editQuestionUrl + "?question_id=42&type=1",
            // with the progress bar shown while it runs.
            String url = AppConfig.editQuestionUrl + "?question_id=" + questionId + "&type=1";
            Request<String> jsonObjReq = new StringRequest(Request.Method.GET, url, new EditQuestionResponseListener(this),
                    new EditQuestionErrorListener(this));
            // A queue is created for this request; the category and sub category requests each
            // create their own in the same way.
            requestQueue = ViewUtils.newRequestQueue(getActivity());
            requestQueue.add(jsonObjReq);

            jsonObjReq.setRetryPolicy(new EditQuestionRetryPolicy(this));
        }


        // set font
        actionBarTitle.setTypeface(App.getTypeface());
        askQuestionText.setTypeface(App.getTypeface());
        questionTitleLabel.setTypeface(App.getTypeface());
        categoryLabel.setTypeface(App.getTypeface());
        categoryText.setTypeface(App.getTypeface());
        subCategoryText.setTypeface(App.getTypeface());
        descriptionLabel.setTypeface(App.getTypeface());
        addFileLabel.setTypeface(App.getTypeface());
        addFileText.setTypeface(App.getTypeface());
        askButton.setTypeface(App.getTypeface());
        askButton.setBackgroundColor(AppConfig.themeColor);
        questionEdit.setTypeface(App.getTypeface());
        descriptionEdit.setTypeface(App.getTypeface());

        /* this is camera Image upload function */
        CameraPreview.captureListener = new CameraPreview.CaptureListener() {
            @Override
            public void onImageCaptured(String url) {
                // The camera screen reports a path string; it becomes the shared imageUri so
                // uploadImage sends it like a gallery pick.
                imageUri = Uri.parse(url);
                uploadImage();
            }
        };

        return rootView;
    }

    /* receive interface call backs */
    public interface SelectionListener
    {
        /**
         * Receives a file item for updating a question.
         */
        void updateQuestion(FileItem item);
    }

    /* receive interface call backs */
    public interface ResultListener
    {
        /**
         * Receives a finished flag together with a page number.
         */
        void onResultReceived(boolean isFinished, int page);
    }

    /* this function handles clicks on the registered views*/
    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the clicked view; only the four views given this listener in
        // onCreateView reach it.
        switch (v.getId()) {
            case R.id.add_file_title:
                // The builder is kept in a field, so each click sets the same adapter and listener
                // again and shows a freshly created dialog.
                filePickerDialog.setAdapter(pickerOptionsAdapter, new FilePickerClickListener(this));

                filePickerDialog.create().show();

                break;

            case R.id.select_category_type:
                // A new dialog and a new category request are made on every click, so the list is
                // reloaded from the server each time it opens.
                categoryDialog = new Dialog(getActivity());
                categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                categoryDialog.setContentView(R.layout.dialogcategory);
                categoryDialog.setTitle(R.string.app_name);
                categoryListView = (ListView) categoryDialog.findViewById(R.id.listcategory);
                categoryProgressBar = (MaterialProgressBar) categoryDialog.findViewById(R.id.loading_progress);
                /* this if condition to check version*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    /* tint the progress bar with the theme color*/
                    int color = AppConfig.themeColor;
                    categoryProgressBar.setIndeterminateTintList(android.content.res.ColorStateList.valueOf(color));
                }
                categoryProgressBar.setVisibility(View.VISIBLE);
                // A new list, so categories from an earlier opening are not kept.
                categoryItems = new ArrayList<>();
                Request<String> jsonObjReq = new StringRequest(Request.Method.GET, AppConfig.categoryUrl, new CategoryResponseListener(this),
                        new CategoryErrorListener(this));
                requestQueue = ViewUtils.newRequestQueue(getActivity());
                requestQueue.add(jsonObjReq);
                jsonObjReq.setRetryPolicy(new CategoryRetryPolicy(this));
                categoryDialog.show();
                break;
            case R.id.select_sub_category_type:

                // The sub category list depends on categoryId, so it opens only once a category
                // name has been shown; until then a snackbar asks for one.
                if (TextUtils.isEmpty(categoryText.getText().toString()))
                {
                    ViewUtils.showSnackbar(scrollView, App.getInstance().getResources().getString(R.string.select_category));
                }
                else
                {
                    subCategoryDialog = new Dialog(getActivity());
                    subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    subCategoryDialog.setContentView(R.layout.dialogcategory);
                    subCategoryDialog.setTitle(R.string.app_name);
                    categoryListView = (ListView) subCategoryDialog.findViewById(R.id.listcategory);
                    categoryProgressBar = (MaterialProgressBar) subCategoryDialog.findViewById(R.id.loading_progress);
                    /* this if condition to check version*/
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        /* tint the progress bar with the theme color*/
                        int color = AppConfig.themeColor;
                        categoryProgressBar.setIndeterminateTintList(android.content.res.ColorStateList.valueOf(color));
                    }
                    categoryProgressBar.setVisibility(View.VISIBLE);
                    // With categoryId 7 the request goes to subCategoryUrl + "?category_id=7".
                    String url = AppConfig.subCategoryUrl + "?category_id=" + categoryId;
                    Request<String> subCategoryRequest = new StringRequest(Request.Method.GET, url,
                            new SubCategoryResponseListener(this), new SubCategoryErrorListener(this));
                    requestQueue = ViewUtils.newRequestQueue(getActivity());
                    requestQueue.add(subCategoryRequest);
                    subCategoryRequest.setRetryPolicy(new SubCategoryRetryPolicy(this));
                    subCategoryDialog.show();
                }
                break;

            case R.id.Ask_question_button:

                // validateInput runs again for each branch tested; it reads only the text fields,
                // so each call gives the same result for the same form.
                if (validateInput() == 0)
                {
                    mainProgressBar.setVisibility(View.VISIBLE);
                    // The form is disabled while the question is sent.
                    ViewUtils.setEnabled(rootScrollView, false);
                    if (selectedFileIds.size() > 0)
                    {
                        // For ids ["12", "15"] the loop builds "12,15," and the substring removes
                        // the last comma, giving "12,15"; with no ids the text is left as it was.
                        for (int i = 0; i < selectedFileIds.size(); i++)
                        {
                            selectedFileIdsText = selectedFileIdsText + selectedFileIds.get(i) + ",";
                        }
                        selectedFileIdsText = selectedFileIdsText.substring(0, selectedFileIdsText.length() - 1);

                    }
                    String url = AppConfig.askQuestionUrl;

                    // The request object receives this fragment along with its listeners; the form
                    // is sent through a queue created for this call.
                    ViewUtils.newRequestQueue(getActivity()).add(new AskQuestionRequest(this, Request.Method.POST, url, new AskQuestionResponseListener(this),
                            new AskQuestionErrorListener(this)));

                }
                else if (validateInput() == 1)
                {
                    ViewUtils.showSnackbar(scrollView, App.getInstance().getResources().getString(R.string.err_pls_enter_all));
                }
                else if (validateInput() == 2)
                {
                    ViewUtils.showSnackbar(scrollView, App.getInstance().getResources().getString(R.string.less_descp_title));
                }
                else if (validateInput() == 3)
                {
                    ViewUtils.showSnackbar(scrollView, App.getInstance().getResources().getString(R.string.less_qn_title));
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only one permission is requested, so exactly one grant result is expected; when the
        // result is a denial nothing happens.
        if (requestCode == imagePickRequestCode)
        {
            /**
             * check permission has granted
             */
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                /* This function get triggered when select pick from gallery*/
                pickImageFromGallery();
            }
        }
        else if (requestCode == pdfPickRequestCode)
        {
            /**
             * check permission has granted
             */
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                /* permission granted, open the PDF picker again*/
                pickPdfDocument();
            }
        }
        else
        {
            // Any other request code opens the camera preview screen, and the grant results are
            // not read on this path.
            Intent i = new Intent(getActivity(), CameraPreview.class);
            startActivity(i, null);
        }
    }

    /* list adapter for the sub category dialog*/
    public class SubCategoryAdapter extends BaseAdapter
    {
        /**
         * Used only by getView to inflate rows.
         */
        public LayoutInflater inflater;
        public ArrayList<SubCategory> items;

        /**
         * Keeps the caller's list itself, so the dialog shows whatever that list holds when it is
         * drawn.
         */
        public SubCategoryAdapter(Context context, ArrayList<SubCategory> items)
        {
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            // Returns the position and not the sub category; the click handlers in getView read
            // items directly.
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            final SubCategoryViewHolder holder = new SubCategoryViewHolder();
            // Inflates a new row on every call instead of reusing the view passed in; the holder
            // is tagged but not read back here.
            view = inflater.inflate(R.layout.category_repesteditem, viewGroup, false);

            holder.textView = (TextView) view.findViewById(R.id.textview);
            view.setTag(holder);
            holder.textView.setText(items.get(position).name);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Choosing a row stores its name and id for the question and closes the sub
                    // category dialog.
                    subCategoryText.setText(items.get(position).name);
                    subCategoryId = items.get(position).subCategoryId;
                    subCategoryDialog.dismiss();
                }
            });
            return view;
        }

        /* holds the row's text view*/
        public class SubCategoryViewHolder
        {
            public TextView textView;
        }


    }

    /* list adapter for the category dialog*/
    public class CategoryAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;
        public ArrayList<SubCategory> items;

        /**
         * Same row layout and list rules as SubCategoryAdapter, with category choices written into
         * the category fields.
         */
        public CategoryAdapter(Context context, ArrayList<SubCategory> items)
        {
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            // Returns the position, as in SubCategoryAdapter.
            return i;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            final CategoryViewHolder holder = new CategoryViewHolder();
            view = inflater.inflate(R.layout.category_repesteditem, viewGroup, false);
            holder.textView = (TextView) view.findViewById(R.id.textview);
            view.setTag(holder);
            holder.textView.setText(items.get(position).name);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Besides storing the category, the click clears the sub category text and
                    // sets subCategoryId to 0, so an earlier sub category cannot remain paired
                    // with the new category.
                    categoryText.setText(items.get(position).name);
                    subCategoryText.setHint("Select sub category type");
                    subCategoryText.setText("");
                    subCategoryId = 0;
                    categoryId = items.get(position).categoryId;
                    categoryDialog.dismiss();
                }
            });
            return view;
        }

        public class CategoryViewHolder
        {
            public TextView textView;
        }

    }

    /* upload the picked or captured file*/
    public void uploadImage()
    {
        // The progress bar, a spinner dialog that cannot be cancelled, and a disabled form stay in
        // place until one of the exits below undoes all three.
        mainProgressBar.setVisibility(View.VISIBLE);
        uploadProgressDialog = new ProgressDialog(getContext());
        uploadProgressDialog.setMessage(getResources().getString(R.string.msg_uploading));
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setTitle(getResources().getString(R.string.app_name));
        uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        uploadProgressDialog.show();
        ViewUtils.setEnabled(rootScrollView, false);

        // Every path out of this method, including the network check, the file conversion failure,
        // the success reply and the error reply, hides the bar, dismisses the dialog and enables
        // the form again.
        String url = AppConfig.fileUploadUrl;
        /* this function to check internet connection*/
        if (NetworkUtil.isNetworkAvailable())
        {

            File imageFile = null;
            try
            {
                // If the uri cannot be turned into a file, the method returns here and no upload
                // is sent; the form is freed again.
                imageFile = ViewUtils.toFile(imageUri);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mainProgressBar.setVisibility(View.GONE);
                uploadProgressDialog.dismiss();
                ViewUtils.setEnabled(rootScrollView, true);
                return;
            }


            // The request carries the file, the "qfiles" label, and the user id and access token
            // from the session preferences, each defaulting to an empty string when not stored.
            FileUploadRequest uploadRequest = new FileUploadRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response)
                {
                    // Bar and dialog are cleared before the reply is parsed, so a reply that
                    // cannot be parsed still releases the screen.
                    mainProgressBar.setVisibility(View.GONE);
                    uploadProgressDialog.dismiss();

                    try
                    {
                        ViewUtils.setEnabled(rootScrollView, true);
                        JSONObject j = new JSONObject(response);
                        // file_id must be an integer in the response JSON, or the catch below
                        // skips adding the item. The file's name is the uri's last segment.
                        uploadedItems.add(new FileItem(String.valueOf(j.getInt("file_id")), imageUri.getLastPathSegment(), imageUri, true));

                        selectedFileIds.add(String.valueOf(j.getInt("file_id")));

                        uploadedFilesAdapter.notifyDataSetChanged();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // A failed upload adds nothing to either list, so the earlier attachments stay
                    // as they were.
                    mainProgressBar.setVisibility(View.GONE);
                    uploadProgressDialog.dismiss();
                    ViewUtils.setEnabled(rootScrollView, true);
                    Toast.makeText(getActivity(), getResources().getString(R.string.pls_try), Toast.LENGTH_LONG).show();
                    // When the server sent a body, it is decoded as text with the charset named in
                    // the response headers, or utf-8 when none is given.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null)
                    {
                        String jsonError = null;
                        try
                        {
                            jsonError = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }, imageFile, "qfiles", userPrefs.getString("user_id", ""), userPrefs.getString("access_token", ""));


            /* this helps us to add que to the execution que */
            App.getInstance().addToRequestQueue(uploadRequest);
        }
        else
        {
            // Without a network no request is made; the screen is released and a toast reports it.
            mainProgressBar.setVisibility(View.GONE);
            uploadProgressDialog.dismiss();
            ViewUtils.setEnabled(rootScrollView, true);
            Toast.makeText(getActivity(), getResources().getString(R.string.err_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /* in this function we do some validation for all fields*/
    public int validateInput()
    {

        // The checks run in order and each match overwrites checker, so the last failing check
        // decides the result: 3 beats 2, which beats 1.
        int checker = 0;
        if (questionEdit.getText().toString().equalsIgnoreCase("")
            || descriptionEdit.getText().toString().equalsIgnoreCase("")
            || categoryText.getText().toString().equalsIgnoreCase(""))
        {
            checker = 1;
        }
        // An empty description is also shorter than 11 characters, so it returns 2 and not 1;
        // likewise an empty question returns 3.
        if (descriptionEdit.getText().toString().length() < 11)
        {
            checker = 2;
        }
        // For a question "Hi" and an empty description the result is 1, then 2, then 3, so 3 is
        // returned; 1 is left only when the category alone is empty, and 0 means every check
        // passed.
        if (questionEdit.getText().toString().length() < 5)
        {
            checker = 3;
        }
        return checker;
    }

    /* this override method is used for get user result*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        /* here is check condition for camera and then assign value*/
        if (resultCode == 15)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                imageUri = Uri.parse(data.getStringExtra("camera_data"));
                uploadImage();
            }
        }
        /* this is used when select the image from gallery*/
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK)
        {
            // The picked image's content uri becomes the shared imageUri that uploadImage reads.
            imageUri = data.getData();
            Bitmap bitmap = null;
            try
            {
                // Loads the picked image as a bitmap; a read failure is printed and the upload
                // still goes ahead.
                bitmap = android.provider.MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            uploadImage();
        }

        /* this is used when a PDF is picked*/
        if (requestCode == PICK_PDF && resultCode == Activity.RESULT_OK)
        {
            // The PDF uri is also copied into imageUri, because uploadImage sends only imageUri,
            // so the PDF goes through the same upload path as an image.
            pdfUri = data.getData();
            imageUri = pdfUri;
            uploadImage();
        }
    }


}
