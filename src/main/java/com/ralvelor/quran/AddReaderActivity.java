/*
 * Saves a new reader's Arabic and English names through FlagAdapter with flag "1". It then creates
 * that reader's audio folder, named after the English name, under the storage root passed in the
 * intent. The add button fills the static name fields before the database write reads them, and
 * the screen then closes.
 */
package com.ralvelor.quran;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvelor.adapter.FlagAdapter;

import java.io.File;

public class AddReaderActivity extends AppCompatActivity {
	public static String type_memory;
	File file;
	private static String TAG = "AddReaderActivity";
	public static String reader_name_AR;
    public static String reader_name_EN;
    EditText  reader_name_AR_text; 
    EditText reader_name_EN_text;
	
	@Override
	public
    void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.add_reader_layout);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
            Bundle mBundle = this.getIntent().getExtras();
            // Storage root used later for the folder path; if the extras are missing this throws,
            // and the catch logs it.
            type_memory=mBundle.getString("type_memory");
            
            reader_name_AR_text =  findViewById(R.id.NameAR);
            reader_name_EN_text =  findViewById(R.id.NameEN);
            
            
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
    

    /**
     * Reads the static name fields, so it must run after onButtonClickAdd has set them.
     */
    public void Add_Reader_name_DB() {
        FlagAdapter FlagDB = new FlagAdapter(this);
        FlagDB.open();
        String flag="1";
        FlagDB.insertDataReaderName(reader_name_AR, reader_name_EN, flag);
        Toast.makeText(this, "تم إضافة القارئ", Toast.LENGTH_LONG).show();
        FlagDB.close();
    }
    
    public void onButtonClickAdd(View v){
        reader_name_AR=reader_name_AR_text.getText().toString();
        reader_name_EN=reader_name_EN_text.getText().toString();
        // Both names must be non-empty; otherwise nothing is saved and the screen just closes.
        if(!reader_name_AR.isEmpty()   && !reader_name_EN.isEmpty()   ) {
            Add_Reader_name_DB();
        // The reader is stored before this check, so the name is kept even when no external
        // storage is mounted and no folder is made.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else
        {
            // Locate the reader's audio folder
            file = new File(type_memory  +File.separator + "quran_file"+ File.separator + "Audio" + File.separator + reader_name_EN );
            // Create the folder if it does not exist yet
            file.mkdirs();
        }
    }
        this.onBackPressed();
    }
}
