/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * parses the text track once its file has arrived and hands the cues of the player's position to
 * the output on the given looper whenever they change.
 */
package text;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import exoplayer.SingleSampleSource;
import exoplayer.TrackRenderer;
import webvtt.WebvttParser;

public class TextTrackRenderer extends TrackRenderer {

    private final SingleSampleSource textSource;
    private final TextRenderer output;
    private final Handler outputHandler;
    private final WebvttParser parser;
    private List<Cue> cues;
    private List<Cue> shownCues = new ArrayList<>();

    public TextTrackRenderer(SingleSampleSource source, TextRenderer output, Looper outputLooper, WebvttParser parser) {
        super(source);
        this.textSource = source;
        this.output = output;
        this.outputHandler = new Handler(outputLooper);
        this.parser = parser;
    }

    @Override
    protected void doSomeWork(long positionUs) {
        if (cues == null) {
            byte[] sample = textSource.getSample();
            if (sample == null) {
                return;
            }
            cues = parser.parse(sample);
        }
        final List<Cue> active = new ArrayList<>();
        for (Cue cue : cues) {
            if (cue.startTimeUs <= positionUs && positionUs < cue.endTimeUs) {
                active.add(cue);
            }
        }
        if (active.equals(shownCues)) {
            return;
        }
        shownCues = active;
        outputHandler.post(new Runnable() {
            @Override
            public void run() {
                output.onCues(active);
            }
        });
    }
}
