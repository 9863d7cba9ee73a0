/*
 * Works out a video path when the activity starts. The "PATH" extra comes first, the intent's data
 * string replaces it for ACTION_VIEW intents, and a fixed file in external storage is used when
 * both are empty.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class VideoPathActivity extends Activity
{
    private String videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_path_layout);

        // 1. path 데이터 추출
        Bundle bundle = getIntent().getExtras();
        videoPath = (bundle != null) ? bundle.getString("PATH") : "";

        Intent intent = getIntent();
        String action = intent.getAction();
        if(!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW))
        {
            // getDataString can return null, which the emptiness check below turns into the
            // default path.
            videoPath = intent.getDataString();
        }

        // 경로가 없으면 기본 파일 경로를 사용한다.
        if(TextUtils.isEmpty(videoPath))
        {
            videoPath = new File(Environment.getExternalStorageDirectory(), "download/test.mp4")
                .getAbsolutePath();
        }
    }
}
