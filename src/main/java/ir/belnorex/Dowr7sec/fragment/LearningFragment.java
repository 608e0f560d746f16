/*
 * Shows a dialog with a short question-and-answer guide to the game, in Persian or English
 * depending on the saved language setting. onCreateView builds both texts as HTML strings, then
 * reads the "language" preference, falling back to the device locale. It renders the matching text
 * into tx_learning and makes tx_finish close the dialog. A language other than "fa" or "en" leaves
 * tx_learning with whatever text the layout gives it.
 */
package ir.belnorex.Dowr7sec.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ir.belnorex.Dowr7sec.R;
import ir.belnorex.Dowr7sec.library.SSSP;

import java.util.Locale;

/**
 * Holds no game state, so what it shows depends only on the stored language setting.
 */
public class LearningFragment extends DialogFragment {

    /**
     * Both views come from the activity_learning layout: tx_learning shows the guide and tx_finish
     * works as the close button.
     */
    private TextView tx_learning, tx_finish;
    /**
     * Persian guide as HTML markup, rebuilt on every onCreateView call.
     */
    private String tx_fa = "";
    private String tx_en = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_learning, container, false);



        // Html.fromHtml treats the "\n" characters in these literals as plain whitespace, so
        // visible line breaks come only from the <br> and <p> tags, and each <font color> tag
        // colors one question line.
        tx_fa = "\n" +
                "<font color='#dcb766'>+ درود بر شما، این بازی جوکر سیاه چطوری؟</font>\n" +
                " \n" +
                " <p> - .درود بر شما، اولین نکته اینکه بهتر چند قسمتی از مجموعه جوکر (آخرین نفری که خندید)  ببینید بعد شروع به بازی کنید</p>\n" +
                " <p> - و این نرم افزار در دست گرداننده بازی(دراکولای بازی) هستش و گوشی به بازیکنی داده نمیشه.</p>\n" +
                " <br>\n" +
                " <br>\n" +
                " <font color='#EF5350'>+خوب فرض کن که دیدیم حالا یک توضیح کوچیک بده؟</font>\n" +
                " <br>- ببین بازی ساده اول اینکه نباید بخندی چون اگه بخندی و دو کارت بگیری از بازی حذف میشی(مگر جوکر تایم ت باشه) و تو هر دست هر کی باید یک ماموریت بره و بقیه بخندونه و اگر خودشم اینجا بخنده کارت یا اخطار میگیره\n" +
                "\n" +
                " <br>\n" +
                " <br> \n" +
                " <font color='#dcb766'>+فرق اخطار با کارت چیه؟</font>\n" +
                " <br>- سعی کنید سریع به کسی کارت ندید مخصوصا دست های اول بیشتر سعی کنید اخطار بدید و کلا اخطار برای پوزخند و کارت برای خنده کامل.\n" +
                "\n" +
                " <br>\n" +
                " <font color='#41B06E'>+ کی برنده بازی میشه؟</font>\n" +
                " <br>- گفتم که اگه فیلم شو دیده بازی مشخص که اخرین نفری که باقی میمونه و نمیخنده برنده بازی\n" +
                "\n" +
                " <br>+یعنی به تعداد اخطار هایی که میگیریم نیست؟\n" +
                "\n" +
                " <br>- نه اخطار ها در تعیین بازنده بازی نقش دارند- یعنی کسی که باقی میمونه برنده و بازنده کسی که بیشترین اخطار گرفته\n";

        // English guide with the same tag layout as the Persian one, so both languages render with
        // matching colors and breaks.
        tx_en = "\n" +
                "<font color='#dcb766'>+ Greetings! How's this Joker Black game treating you?</font>\n" +
                " \n" +
                " <p> - Greetings! First off, it's best to watch a few installments of the Joker series (Last One Laughing) before diving into the game.</p>\n" +
                " <p> - And this software is solely controlled by the game master (the game's Dracula), and the phone is not handed to the players..</p>\n" +
                " <br>\n" +
                " <br>\n" +
                " <font color='#EF5350'>+Alright, let's assume we've watched it. Can you provide a brief explanation?</font>\n" +
                " <br>- Well, the game's simple rule is to avoid laughing. If you laugh and end up with two cards, you're eliminated from the game (unless it's Joker Time). In each round, one player takes on a mission to make the others laugh. If they themselves laugh during the process, they receive a card or a warning.\n" +
                "\n" +
                " <br>\n" +
                " <br> \n" +
                " <font color='#dcb766'>+What's the distinction between a warning and a card?</font>\n" +
                " <br>- Try not to rush into giving cards to others, especially in the initial rounds. Focus more on issuing warnings. Generally, a warning is for a smirk, while a card is for a full-fledged laugh.\n" +
                "\n" +
                " <br>\n" +
                " <font color='#41B06E'>+Who emerges victorious in the game?</font>\n" +
                " <br>- As I mentioned before, if you've seen the movie, it's clear that the last person standing who manages to hold back their laughter wins the game.\n" +
                "\n" +
                " <br>+So, it's not determined by the number of warnings we accumulate?\n" +
                "\n" +
                " <br>- No, warnings do come into play in deciding the game's winner. The remaining player is the victor, while the loser is the one with the most warnings.\n" +
                "\n" +
                "I have made every effort to preserve the original formatting, including line breaks, spacing, and font colors. I have also maintained the informal tone and direct translations to ensure a faithful translation.\n";

        tx_learning = view.findViewById(R.id.tx_learning);
        tx_finish = view.findViewById(R.id.tx_finish);

        // A stored "language" value wins; if none was saved, the device locale's language code is
        // used instead, e.g. a phone set to English gives "en".
        String lang = SSSP.getInstance(getContext()).getString("language", Locale.getDefault().getLanguage());

        // The match is exact: any other code, for example "de", skips both branches.
        if(lang.equals("fa")) {
            // SPANNABLE keeps the color spans that fromHtml produced attached to the view's text.
            tx_learning.setText(Html.fromHtml(tx_fa), TextView.BufferType.SPANNABLE);
            // Bold is applied only to the Persian text; a null family means the platform default
            // family in bold, while English keeps the layout's typeface.
            tx_learning.setTypeface(null, Typeface.BOLD);
        }
        else if(lang.equals("en")) {
            tx_learning.setText(Html.fromHtml(tx_en), TextView.BufferType.SPANNABLE);
        }

        tx_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action here; nothing is saved.
                dismiss();
            }
        });

        return view;
    }

}
