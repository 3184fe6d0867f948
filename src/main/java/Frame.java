/**
 * One frame of the scenario: its header values and its texts, laid out in lines.
 */
public final class Frame {

    public int id;

    public int imageCode;

    public int kind;

    public int choices;

    public int[] states;

    public int[] targets;

    public int[][][] normalText;

    public int[][][] altText;

    public Frame(final int id, final int imageCode, final int kind, final int choices, final int targetCount) {

        this.id = id;

        this.imageCode = imageCode;

        this.kind = kind;

        this.choices = choices;

        this.states = new int[2 * choices];

        this.targets = new int[targetCount];

        this.normalText = new int[choices][][];

        this.altText = new int[choices][][];
    }
}
