package app.model;

import java.util.ArrayList;

/**
 * A titled section holding a list of questions.
 */
public class ConfigSection {
    public String title;
    public ArrayList<Question> items;
}
