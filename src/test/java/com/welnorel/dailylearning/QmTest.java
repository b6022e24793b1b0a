/*
 * Robolectric tests of the quiz screen. Before each test, quiz.json is served with two questions;
 * the backend reads /quiz/1/question.json as a key path into that file. The quiz link and question
 * count are set on HomeActivity, and the test waits until the first question has loaded. The tests
 * then tap choices and the next button and check the labels, the score and which views are shown.
 * The last test holds the backend so the quiz is destroyed while its reads are pending.
 */
package com.welnorel.dailylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QmTest extends Fixture {
  private Qm quiz;

  @Before
  public void openQuiz() throws Exception {
    put("quiz.json", new JSONObject()
        .put("1", question("Nearest the Sun?", "Venus", "Mercury", "Mars", "Earth", "Mercury"))
        .put("2", question("Days in a leap year?", "364", "365", "366", "367", "366")));
    // These static values are set before the quiz is built; "2" matches the two questions served
    // and the "/2" in its labels.
    HomeActivity.qlink = base + "/quiz/";
    HomeActivity.qtno = "2";
    quiz = Robolectric.buildActivity(Qm.class).setup().get();
    // The progress layout turning invisible marks the first question as loaded.
    Start.settle(5000, () -> quiz.progressLayout.getVisibility() == View.INVISIBLE);
  }

  /**
   * The fields come in order: the question, four choices, then an answer that equals the text of
   * one choice.
   */
  private static JSONObject question(String... fields) throws Exception {
    JSONObject question = new JSONObject();
    String[] keys = {"question", "choice1", "choice2", "choice3", "choice4", "answer"};
    for (int i = 0; i < keys.length; i++) {
      question.put(keys[i], fields[i]);
    }
    return question;
  }

  private String text(int id) {
    return ((TextView) quiz.findViewById(id)).getText().toString();
  }

  private int visibility(int id) {
    return quiz.findViewById(id).getVisibility();
  }

  @Test
  public void opensOnTheFirstQuestion() {
    assertEquals("Question No : 1/2", text(R.id.qnvid));
    assertEquals("Question : \n\n     Nearest the Sun?", text(R.id.question));
    assertEquals("Venus", text(R.id.choice1));
    assertEquals("Earth", text(R.id.choice4));
  }

  @Test
  public void theRightChoiceScores() {
    // The second choice, Mercury, is the answer, so the score becomes 1 of 2.
    quiz.findViewById(R.id.choice2).performClick();
    assertEquals("Your Answer Is : \n\n     Correct", text(R.id.usransid));
    assertEquals("Score : 1/2", text(R.id.score));
    assertEquals("Correct Answer Is: \n\n     Mercury", text(R.id.correctansid));
    assertEquals(View.INVISIBLE, visibility(R.id.choice2));
    assertEquals(View.VISIBLE, visibility(R.id.nextquestionbid));
  }

  @Test
  public void anotherChoiceIsWrongAndLeavesTheScore() {
    quiz.findViewById(R.id.choice1).performClick();
    assertEquals("Your Answer Is : \n\n     Wrong", text(R.id.usransid));
    // A wrong first answer leaves the score text empty rather than showing a zero.
    assertEquals("", text(R.id.score));
    assertEquals(View.VISIBLE, visibility(R.id.correctansid));
    assertEquals(View.INVISIBLE, visibility(R.id.choice1));
  }

  @Test
  public void nextShowsTheLastQuestionWhoseAnswerShowsNoNext() throws Exception {
    quiz.findViewById(R.id.choice1).performClick();
    quiz.findViewById(R.id.nextquestionbid).performClick();
    // "366" appears only in the second question, so this waits for its choices and not just for
    // the progress layout.
    Start.settle(5000, () -> text(R.id.choice3).equals("366") && quiz.progressLayout.getVisibility() == View.INVISIBLE);
    assertEquals("Question No : 2/2", text(R.id.qnvid));
    assertEquals("Question : \n\n     Days in a leap year?", text(R.id.question));
    assertEquals(View.GONE, visibility(R.id.usransid));
    assertEquals(View.VISIBLE, visibility(R.id.choice1));

    quiz.findViewById(R.id.choice3).performClick();
    assertEquals("Score : 1/2", text(R.id.score));
    assertEquals(View.INVISIBLE, visibility(R.id.nextquestionbid));
    // The interstitial here logs once under this tag each time show() is asked, so one entry means
    // the last answer asked for it once.
    assertEquals(1, ShadowLog.getLogsForTag("AudienceNetwork").size());
  }

  @Test
  public void backFinishesTheQuiz() {
    quiz.onBackPressed();
    assertTrue(quiz.isFinishing());
  }

  @Test
  public void leavingTheQuizStopsTheBannerReloadsAndTheReads() throws Exception {
    // The backend answers nothing until the quiz is left, so its reads arrive after that.
    CountDownLatch held = new CountDownLatch(1), left = new CountDownLatch(1);
    // HttpServer runs handlers on its one dispatcher thread unless an executor is set, so while
    // this handler waits, every other request waits too.
    server.createContext("/hold", exchange -> {
      held.countDown();
      try {
        left.await();
      } catch (InterruptedException e) {
      }
      exchange.close();
    });
    new Thread(() -> {
      try {
        new URL(base + "/hold").openStream().close();
      } catch (Exception e) {
      }
    }).start();
    // Waiting here ensures the backend is blocked before the quiz starts its reads.
    held.await();
    // The quiz is set up and destroyed at once, while its reads are still queued behind /hold.
    Qm closed = Robolectric.buildActivity(Qm.class).setup().destroy().get();
    left.countDown();
    // The condition is never true, so this gives the late replies a full second to arrive.
    Start.settle(1000, () -> false);
    // After destroy, no timed task may be queued, and the late question must not reach the screen.
    assertFalse(closed.handler.hasCallbacks(closed.timedTask));
    assertEquals("", ((TextView) closed.findViewById(R.id.question)).getText().toString());
  }
}
