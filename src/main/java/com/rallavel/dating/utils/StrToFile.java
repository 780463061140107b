package com.rallavel.dating.utils;

import android.content.Context;
import android.os.Environment;

import com.rallavel.utils.DateUtils_wj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Writes a string to a file.
 * StrToFile
 *
 */
public class StrToFile {
	public static void write2File(Context ctx,String str,String name){
		try{
			//Save the text to a file on external storage
			File sdCardDir=Environment.getExternalStorageDirectory();
			// The name is the external storage root + "/" + name + the formatted date + "___" +
			// milliseconds + ".txt". The milliseconds keep names apart on the same date.
			String filename=sdCardDir.getAbsolutePath()+"/"+name+DateUtils_wj.formatDate(new Date())+"___"+DateUtils_wj.millis()+".txt";
			File file=new File(filename);
			FileOutputStream fos=new FileOutputStream(file);
			try{
				// getBytes uses the platform default charset.
				fos.write(str.getBytes());
			}finally{
				fos.close();
			}
		}catch(IOException e){
		    e.printStackTrace();
		}
	}
}
