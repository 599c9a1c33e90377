package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.veara.lock.screen.ios11.R;

public class TutorialAutomaticActivity extends AppCompatActivity implements View.OnClickListener {

    private Handler handler = new Handler();
    int currentStepResId = R.drawable.instruction_step_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_automatic);
        Button startAutomaticScreenButton = findViewById(R.id.a_tutorial_auto_starts);
        startAutomaticScreenButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        showEnableDialog();
    }

    /**
     * Show enable tutorial dialog
     */
    public void showEnableDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enable_service_view, null);
        Button continueButton = view.findViewById(R.id.continue_button);
        ImageView imageViewInstructions = view.findViewById(R.id.image_view_instructions);

        animateInstructions(imageViewInstructions);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });

        alert.setView(view);
        final AlertDialog alertDialog = alert.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Animate instructions on tutorial dialog
     *
     * @param imageViewInstructions instructions image reference
     */
    public void animateInstructions(final ImageView imageViewInstructions) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentStepResId == R.drawable.instruction_step_1) {
                                        imageViewInstructions.setImageResource(R.drawable.instruction_step_2);
                                        currentStepResId = R.drawable.instruction_step_2;
                                        handler.postDelayed(this, 2500);
                                    } else  {
                                        imageViewInstructions.setImageResource(R.drawable.instruction_step_1);
                                        handler.postDelayed(this, 2500);
                                        currentStepResId = R.drawable.instruction_step_1;
                                    }
                                }
                            }
                , 2500);
    }


}
