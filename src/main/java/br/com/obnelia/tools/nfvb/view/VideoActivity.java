/*
 * Pass-through activity. openVideoActivity starts it with the URL as an extra, and onCreate hands
 * that URL to an external player with ACTION_VIEW and the video type. The activity finishes as
 * soon as the player returns, so leaving the player goes back to the caller.
 */
package br.com.obnelia.tools.nfvb.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.util.constants.NFVBIntentConstants;

/**
 * Abre um vídeo no player de vídeo do aparelho e fecha quando o player volta.
 */
public class VideoActivity extends Activity {

    /**
     * Abre o vídeo da URL.
     *
     * @param activity activity de origem
     * @param videoUrl URL do vídeo
     */
    public static void openVideoActivity(Activity activity, String videoUrl) {
        final Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra(NFVBIntentConstants.EXTRA_VIDEO_URL, videoUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After re-creation the player is already open, and its result still arrives here.
        if (savedInstanceState == null) {
            final Intent playerIntent = new Intent(Intent.ACTION_VIEW);
            playerIntent.setDataAndType(Uri.parse(getIntent().getStringExtra(NFVBIntentConstants.EXTRA_VIDEO_URL)),
                    NFVBIntentConstants.INTENT_VIDEO_TYPE);
            try {
                startActivityForResult(playerIntent, NFVBIntentConstants.INTENT_VIDEO_TYPE_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.nfvb_content_videos_list_fragment_error_video_load, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the player's request code closes the activity; any other result is left to the
        // superclass.
        if (requestCode == NFVBIntentConstants.INTENT_VIDEO_TYPE_REQUEST_CODE) {
            finish();
        }
    }
}
