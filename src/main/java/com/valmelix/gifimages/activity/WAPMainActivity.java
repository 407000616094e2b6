/*
 * Shows the categories as a full-screen list whose rows come from a resource array, and a tap
 * starts the image grid carrying that row's title, asset folder and index.
 */
package com.valmelix.gifimages.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valmelix.gifimages.R;

/**
 * The launcher: lists the categories; tapping one opens the grid of its asset folder.
 */
public class WAPMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles and folders pair by index, so both arrays must keep the same order and length, or
        // a tap opens the wrong folder or throws.
        final String[] titles = getResources().getStringArray(R.array.category_titles);
        final String[] folders = getResources().getStringArray(R.array.category_folders);

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WAPMainActivity.this, WAPShowImagesActivity.class);
                intent.putExtra("category", titles[position]);
                intent.putExtra("folderName", folders[position]);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // The list is the whole content view, built in code without an id.
        setContentView(listView);
    }
}
