package com.welnorel.dailylearning;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

/**
 * Quiz screen that loads question N from Firebase, where N counts up from 1 to HomeActivity.qtno.
 */
public class Qm extends Activity {

  /**
   * mScore starts at 1 because updateScore shows the value before incrementing it. The shown score
   * therefore equals the number of correct answers.
   */
  private int mScore = 1, mQuestionNumber = 1;
  private String mAnswer;
  public RelativeLayout progressLayout;
  private Button mButtonChoice1, mButtonChoice2, mButtonChoice3,
      mButtonChoice4, mNextQuestion;
  private TextView mQnView, mScoreView, mQuestionView, mUserAnswerView, mCorrectAnswerView;
  private Firebase mQuestionRef, mchoice1Ref, mchoice2Ref, mchoice3Ref,
      mchoice4Ref, mAnswerRef;
  private ValueEventListener mQuestionListener, mchoice1Listener, mchoice2Listener,
      mchoice3Listener, mchoice4Listener, mAnswerListener;


  private final String TAG = Qm.class.getSimpleName();
  private AdView adView;
  private InterstitialAd interstitialAd;
  Handler handler = new Handler();
  /**
   * Reposts itself, so the banner reloads every 36000 ms (36 s) until onDestroy removes it.
   */
  Runnable timedTask = new Runnable() {

    @Override
    public void run() {

      adView.loadAd();

      handler.postDelayed(timedTask, 36000);
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qm);

    //qb_ads
    AudienceNetworkAds.initialize(this);
    adView = new AdView(this, HomeActivity.qbadid, AdSize.BANNER_HEIGHT_50);

    // Find the Ad Container
    LinearLayout adContainer = findViewById(R.id.banner_container);

    // Add the ad view to your activity layout
    adContainer.addView(adView);

    // Starts the refresh loop at once, so the first banner load happens here.
    handler.post(timedTask);

    //qf_ads
    interstitialAd = new InterstitialAd(this, HomeActivity.fadid);
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
        Log.e(TAG, "Interstitial ad displayed.");
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
        Log.e(TAG, "Interstitial ad dismissed.");
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
      }

      @Override
      public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

      }

      @Override
      public void onAdClicked(Ad ad) {
        Log.d(TAG, "Interstitial ad clicked!");
      }

      @Override
      public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Interstitial ad impression logged!");
      }
    };
    // Loaded up front so it can be ready by the time showInterstitialAd runs after the last
    // question.
    interstitialAd.loadAd(
        interstitialAd.buildLoadAdConfig()
            .withAdListener(interstitialAdListener)
            .build());


    // Get references from layout
    mScoreView = findViewById(R.id.score);
    mQnView = findViewById(R.id.qnvid);
    mQuestionView = findViewById(R.id.question);
    mCorrectAnswerView = findViewById(R.id.correctansid);
    mUserAnswerView = findViewById(R.id.usransid);
    mButtonChoice1 = findViewById(R.id.choice1);
    mButtonChoice2 = findViewById(R.id.choice2);
    mButtonChoice3 = findViewById(R.id.choice3);
    mButtonChoice4 = findViewById(R.id.choice4);
    mNextQuestion = findViewById(R.id.nextquestionbid);
    progressLayout = findViewById(R.id.pblayid);

    // Load the first question
    updateQuestion();

    // Click listener for Answer choices (aka buttons)
    mButtonChoice1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // If the answer has not arrived yet, mAnswer is null, equals returns false and the pick
        // counts as wrong.
        if (mButtonChoice1.getText().equals(mAnswer)) {

          // Scored before showCorrectAnswer, which may end the quiz on the last question.
          updateScore();
          showCorrectAnswer();
          mUserAnswerView.setText("Your Answer Is : \n\n     Correct");
        } else {
          showCorrectAnswer();
          mUserAnswerView.setText("Your Answer Is : \n\n     Wrong");
        }
      }
    });
    mButtonChoice2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        if (mButtonChoice2.getText().equals(mAnswer)) {

          updateScore();
          showCorrectAnswer();
          mUserAnswerView.setText("Your Answer Is : \n\n     Correct");
        } else {
          showCorrectAnswer();
          mUserAnswerView.setText("Your Answer Is : \n\n     Wrong");
        }
      }
    });
    mButtonChoice3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        if (mButtonChoice3.getText().equals(mAnswer)) {

          updateScore();
          showCorrectAnswer();
          mUserAnswerView.setText("Your Answer Is : \n\n     Correct");
        } else {
          showCorrectAnswer();
          mUserAnswerView.setText("Your Answer Is : \n\n     Wrong");
        }
      }
    });
    mButtonChoice4.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        if (mButtonChoice4.getText().equals(mAnswer)) {

          updateScore();
          showCorrectAnswer();
          mUserAnswerView.setText("Your Answer Is : \n\n     Correct");
        } else {
          showCorrectAnswer();
          mUserAnswerView.setText("Your Answer Is : \n\n     Wrong");
        }
      }
    });
    mNextQuestion.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        nextQuestion();
      }
    });
  }




  /**
   * Each field is fetched on its own path, and the callbacks arrive asynchronously in any order.
   * HomeActivity.qlink + mQuestionNumber must be the base path of the current question, so
   * nextQuestion has to increment first.
   */
  public void updateQuestion() {

    // Update question Number
    mQnView.setText("Question No : " + mQuestionNumber + "/" + HomeActivity.qtno);

    // Update the question value
    mQuestionRef = new Firebase(HomeActivity.qlink + mQuestionNumber + "/question");
    // A value listener fires once with the current value and again on every later change at that
    // path, until removeListeners removes it.
    mQuestionListener = mQuestionRef.addValueEventListener(new ValueEventListener() {

      @Override
      public void onDataChange(DataSnapshot snapshot) {

        String question = snapshot.getValue(String.class);
        mQuestionView.setText("Question : \n\n     " + question);

      }

      @Override
      public void onCancelled(FirebaseError firebaseError) {

      }
    });

    // Update the choice1 value
    mchoice1Ref = new Firebase(HomeActivity.qlink + mQuestionNumber + "/choice1");
    mchoice1Listener = mchoice1Ref.addValueEventListener(new ValueEventListener() {

      @Override
      public void onDataChange(DataSnapshot snapshot) {

        String choice1 = snapshot.getValue(String.class);
        mButtonChoice1.setText(choice1);

      }

      @Override
      public void onCancelled(FirebaseError firebaseError) {

      }
    });

    // Update the choice2 value
    mchoice2Ref = new Firebase(HomeActivity.qlink + mQuestionNumber + "/choice2");
    mchoice2Listener = mchoice2Ref.addValueEventListener(new ValueEventListener() {

      @Override
      public void onDataChange(DataSnapshot snapshot) {

        String choice2 = snapshot.getValue(String.class);
        mButtonChoice2.setText(choice2);

      }

      @Override
      public void onCancelled(FirebaseError firebaseError) {

      }
    });

    // Update the choice3 value
    mchoice3Ref = new Firebase(HomeActivity.qlink + mQuestionNumber + "/choice3");

    mchoice3Listener = mchoice3Ref.addValueEventListener(new ValueEventListener() {

      @Override
      public void onDataChange(DataSnapshot snapshot) {

        String choice3 = snapshot.getValue(String.class);
        mButtonChoice3.setText(choice3);

      }

      @Override
      public void onCancelled(FirebaseError firebaseError) {

      }
    });


    // Update the choice4 value
    mchoice4Ref = new Firebase(HomeActivity.qlink + mQuestionNumber + "/choice4");

    mchoice4Listener = mchoice4Ref.addValueEventListener(new ValueEventListener() {

      @Override
      public void onDataChange(DataSnapshot snapshot) {

        String choice4 = snapshot.getValue(String.class);
        mButtonChoice4.setText(choice4);
        // Only the choice4 callback hides the progress layout, so the other fields may still be
        // pending when it disappears.
        hideProgressLayout();

      }

      @Override
      public void onCancelled(FirebaseError firebaseError) {

      }
    });

    // Update mAnswer
    mAnswerRef = new Firebase(HomeActivity.qlink + mQuestionNumber + "/answer");

    mAnswerListener = mAnswerRef.addValueEventListener(new ValueEventListener() {

      @Override
      public void onDataChange(DataSnapshot snapshot) {

        // Until this fires, mAnswer still holds the previous question's answer, or null for the
        // first question.
        mAnswer = snapshot.getValue(String.class);
      }

      @Override
      public void onCancelled(FirebaseError firebaseError) {

      }
    });
  }






  /**
   * Reveals the correct answer and hides all four choices, so each question can only be answered
   * once. HomeActivity.qtno must parse as a decimal int, or parseInt throws NumberFormatException.
   */
  public void showCorrectAnswer() {


    // On the last question Next stays hidden and the interstitial is shown instead.
    if (mQuestionNumber == Integer.parseInt(HomeActivity.qtno)) {
      mNextQuestion.setVisibility(View.INVISIBLE);
      showInterstitialAd();


    } else {
      mNextQuestion.setVisibility(View.VISIBLE);
    }
    mCorrectAnswerView.setVisibility(View.VISIBLE);
    mUserAnswerView.setVisibility(View.VISIBLE);
    mCorrectAnswerView.setText("Correct Answer Is: \n\n     " + mAnswer);
    mButtonChoice1.setVisibility(View.INVISIBLE);
    mButtonChoice2.setVisibility(View.INVISIBLE);
    mButtonChoice3.setVisibility(View.INVISIBLE);
    mButtonChoice4.setVisibility(View.INVISIBLE);


  }

  // Moves on to the next question
  public void nextQuestion() {

    // The progress layout covers the old content until hideProgressLayout hides it after the new
    // choice4 arrives.
    progressLayout.setVisibility(View.VISIBLE);
    removeListeners();
    // Incremented before updateQuestion so the new Firebase paths point at the next question.
    mQuestionNumber++;
    updateQuestion();
    // Resets the reveal state set by showCorrectAnswer so the new question can be answered.
    mCorrectAnswerView.setVisibility(View.GONE);
    mUserAnswerView.setVisibility(View.GONE);
    mButtonChoice1.setVisibility(View.VISIBLE);
    mButtonChoice2.setVisibility(View.VISIBLE);
    mButtonChoice3.setVisibility(View.VISIBLE);
    mButtonChoice4.setVisibility(View.VISIBLE);
    mNextQuestion.setVisibility(View.INVISIBLE);
  }

  // Removes the shown question's listeners, so later changes at its paths reach no screen
  private void removeListeners() {
    mQuestionRef.removeEventListener(mQuestionListener);
    mchoice1Ref.removeEventListener(mchoice1Listener);
    mchoice2Ref.removeEventListener(mchoice2Listener);
    mchoice3Ref.removeEventListener(mchoice3Listener);
    mchoice4Ref.removeEventListener(mchoice4Listener);
    mAnswerRef.removeEventListener(mAnswerListener);
  }

  // Update your scores
  public void updateScore() {
    // Caps the displayed score at qtno. With qtno "10", the values 1 to 10 are shown, and later
    // calls change nothing.
    if (mScore <= Integer.parseInt(HomeActivity.qtno)) {
      mScoreView.setText("Score : " + mScore + "/" + HomeActivity.qtno);
      mScore++;

    }
  }

  // Hides the progress layout shortly after the choices are loaded
  public void hideProgressLayout() {
    // Posting through a view runs the task on the UI thread after 1500 ms.
    mNextQuestion.postDelayed(new Runnable() {
      @Override
      public void run() {
        progressLayout.setVisibility(View.INVISIBLE);
      }
    }, 1500);
  }

  // Shows the interstitial ad after the last question
  public void showInterstitialAd() {


    interstitialAd.show();
  }

  @Override
  protected void onDestroy() {

    handler.removeCallbacks(timedTask);
    // Null checks guard against onCreate not having reached the ad setup or the first question.
    if (mAnswerRef != null) {
      removeListeners();
    }
    if(adView != null) {
      adView.destroy();
    }
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }


    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    finish();
    adView.destroy();


  }
}
