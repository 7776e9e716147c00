/*
 * Entry screen that sets the shared folder path under external storage and then, after a storage
 * permission check on Android 6 and newer, creates that folder and opens either the project list
 * or the files screen. Both buttons follow the same path. Without both read and write permission
 * they only send the request, so the user must tap again after granting it. The permission
 * callback creates the folder but does not navigate anywhere.
 */
package in.net.jalrevik.mcqvideomaker;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class MainActivity extends Activity
{
    /**
     * Static and set in onCreate, from the external storage root, or by getMainDir.
     */
    public static String mainDir;
    /**
     * mainDir, set to the same path first when the process restarted on a later screen, so that
     * this screen's onCreate has not run.
     */
    static String getMainDir(){
      // Fills the path only when it is null, while onCreate always assigns the same path.
      if(mainDir==null){mainDir=Environment.getExternalStorageDirectory()+"/MCQvideoMaker";}
      return mainDir;
    }
@Override
protected void onCreate(Bundle savedInstanceState) {
    ADRTLogCatReader.onContext(this,"com.aide.ui");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    mainDir=Environment.getExternalStorageDirectory()+"/MCQvideoMaker";
    
    }
    /**
     * Takes the clicked View; below Android 6, storage permissions are granted at install time, so
     * it goes straight to creating the folder and opening the next screen.
     */
    public void start(View v){
if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
if(!checkPermission()){
  requestPermission();
}else{MakeDir();
startActivity(new Intent(this,ProjectList.class));
}
}else{
  MakeDir();
      startActivity(new Intent(this,ProjectList.class));
}
          
     
    }
    public void myfiles(View v)
    {
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
      if(!checkPermission()){
        requestPermission();
      }else{MakeDir();
      startActivity(new Intent(this,MyFiles.class));
      }
      }else{
        MakeDir();
            startActivity(new Intent(this,MyFiles.class));
      }
    }
    /**
     * mkdir creates only the final folder directly under the external storage root, and its result
     * is not checked.
     */
    void MakeDir()
    {
      File m=new File(mainDir);
      if(!m.exists())
      {
        m.mkdir();
      }
      
    }
public boolean checkPermission(){
   
  int result = ContextCompat.checkSelfPermission(getApplicationContext(), 
                  android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
              int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), 
                      android.Manifest.permission.READ_EXTERNAL_STORAGE);
              // Both permissions must be granted; one alone counts as missing.
              return result == PackageManager.PERMISSION_GRANTED && 
                      result1 == PackageManager.PERMISSION_GRANTED;
  }
   private void requestPermission(){
   
    // Request code 1 is the value the result callback switches on.
    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
  }
   
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  
      switch (requestCode) {
          case 1:    
              if(grantResults.length> 0) {
                  // Only the first result is checked, and that is WRITE_EXTERNAL_STORAGE because
                  // it comes first in the request array.
                  boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                  
                      if(write ) {
                          MakeDir();
                          Toast.makeText(getApplicationContext(),"Permission granted", Toast.LENGTH_SHORT).show();
                          }else {
                          Toast.makeText(getApplicationContext(),"Permission denied", Toast.LENGTH_SHORT).show();
                      }
              }else{
              Toast.makeText(getApplicationContext(),"Permission denied", Toast.LENGTH_SHORT).show();}
              
              break;
      }
  }
}
