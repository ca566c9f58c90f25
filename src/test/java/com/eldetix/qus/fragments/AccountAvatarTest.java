/*
 * Covers the three rows of the avatar dialog on the account tab: pick from the gallery, take a
 * picture, and return to the default. setUp signs in, clicks the settings row of the drawer and
 * keeps the first child fragment of the settings as the account tab. Each test clicks the edit
 * icon and chooses a dialog row by position. It then answers the started-for-result intent itself
 * with receiveResult. Gallery is registered as the provider for the media authority and serves one
 * 300x200 picture. assertAvatarSaved checks the expected width on both the stored avatar and the
 * shown image.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.view.ProfileImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The account screen's avatar: a picked or a taken picture becomes the profile's avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountAvatarTest {

    private ToolbarActivity activity;
    private AccountFragment account;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        activity = Session.signIn("ann@example.com", "secret1");
        ListView rows = (ListView) activity.findViewById(R.id.navigation_drawer_list);
        // performItemClick calls the list's item-click listener for the settings position.
        rows.performItemClick(rows, ToolbarActivity.MENU_POSITION_SETTINGS, 0);
        // The settings screen adds its tabs as child fragments, which may not exist yet.
        // settingsTab returns null until the account tab is there.
        Start.await(() -> settingsTab() instanceof AccountFragment);
        account = (AccountFragment) settingsTab();
    }

    @Test
    public void pickedImageIsScaledSavedAndShown() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        chooseEditAvatarItem(0);
        ShadowActivity.IntentForResult pick = startedForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The id 7 in the uri makes no difference, because Gallery serves the same picture for any
        // uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The 300x200 picture is expected back 120 pixels wide, and shown as a 120 by 120 square.
        assertAvatarSaved(120);
    }

    @Test
    public void takenPictureIsSavedAndShown() throws Exception {
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent resolves to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        chooseEditAvatarItem(1);
        ShadowActivity.IntentForResult capture = startedForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // A camera hands back a small thumbnail under "data".
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", image(96, 128)));
        // The 96x128 thumbnail keeps its width of 96, and the avatar is shown as a 96 by 96
        // square.
        assertAvatarSaved(96);
    }

    @Test
    public void defaultAvatarReplacesThePickedOne() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        chooseEditAvatarItem(0);
        shadowOf(activity).receiveResult(startedForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked avatar must reach the profile before the default is chosen, or there would be
        // nothing for the default to replace.
        Start.await(() -> PrefUtils.getUserProfile().getAvatar() != null);

        chooseEditAvatarItem(2);
        // After the default is chosen, the profile's avatar is an empty string rather than null,
        // and the account manager holds no bitmap.
        Start.await(() -> PrefUtils.getUserProfile().getAvatar().isEmpty());
        assertNull(AccountManager.getInstance().getUserAvatar());
    }

    private Fragment settingsTab() {
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Returns null while the container holds another screen or the settings have no child list
        // yet, so callers get null instead of an exception.
        if (!(content instanceof SettingsFragment) || content.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        // The first child fragment is taken to be the account tab.
        return content.getChildFragmentManager().getFragments().get(0);
    }

    private void chooseEditAvatarItem(int item) throws Exception {
        account.getView().findViewById(R.id.account_imageView_edit).performClick();
        // The dialog is looked up by its tag, simple_list_dialog_tag, and may only be added after
        // the click returns.
        Start.await(() -> activity.getSupportFragmentManager().findFragmentByTag("simple_list_dialog_tag") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("simple_list_dialog_tag");
        ListView items = (ListView) dialog.getDialog().findViewById(R.id.list);
        // Rows are chosen by position: the tests use 0 to pick, 1 for the camera and 2 for the
        // default. The click goes to the row's tv_timezone view, not to the row itself.
        items.getChildAt(item).findViewById(R.id.tv_timezone).performClick();
    }

    /** The next activity started for a result, past the plain starts that led to this screen. */
    private ShadowActivity.IntentForResult startedForResult() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Activity.startActivity records its starts with request code -1. Those starts, made on
        // the way to this screen, are skipped until the first real request.
        while (started.requestCode == -1) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        return started;
    }

    /** The profile keeps the avatar once the backend took it, and the account screen shows it, cut square. */
    private void assertAvatarSaved(int side) throws Exception {
        // A non-null avatar in the stored profile is the sign that the upload went through.
        Start.await(() -> PrefUtils.getUserProfile().getAvatar() != null);
        Bitmap saved = AccountManager.getInstance().getUserAvatar();
        assertEquals(side, saved.getWidth());
        ProfileImageView shown = (ProfileImageView) account.getView().findViewById(R.id.account_imageView_icon);
        // The shown drawable must be a BitmapDrawable. Its width and height must both equal side.
        Bitmap round = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(side, round.getWidth());
        assertEquals(side, round.getHeight());
    }

    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return bitmap;
    }

    /** The media provider of a device: serves one 300x200 picture for any image uri. */
    public static class Gallery extends ContentProvider {

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Each call writes a new temp PNG and opens it read-only. The quality value 100
                // has no effect for PNG, which is lossless.
                File file = File.createTempFile("picked", ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    image(300, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked, because this override declares no checked
                // exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only openFile and getType serve content here. The other operations return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
