/*
 * Holds a word's morphology: its source text, a kind code, hidden and flag states, and an optional
 * array of WordForm entries with selected and last indexes that start at -1.
 */
package com.evrivo.core;

import com.evrivo.morphology.WordForm;

public class MorphoState {
    protected MorphoState() {
        super();
    }
    
    
    /**
     * Copies every field. Each WordForm is copied into a new array, so the two states can change
     * their forms independently. Null forms stay null.
     */
    public MorphoState(MorphoState morphoState) {
        text = morphoState.text;
        kind = morphoState.kind;
        hidden = morphoState.hidden;
        flagged = morphoState.flagged;
        pending = morphoState.pending;
        if (morphoState.forms != null) {
            forms = new WordForm[morphoState.forms.length];
            for (int i = 0; i < morphoState.forms.length; i++) {
                forms[i] = new WordForm(morphoState.forms[i]);
            }
        }
        lastIndex = morphoState.lastIndex;
        selectedIndex = morphoState.selectedIndex;
    }
    
    int selectedIndex = -1;
    int lastIndex = -1;
    
    
    public String text;
    public int kind;
    boolean hidden;

    boolean flagged;

    public WordForm forms[];
    
    /**
     * Forms count only when the array is non-empty and the state is not hidden.
     */
    public final boolean hasForms() {
        return forms != null  &&  forms.length > 0  &&  !hidden;
    }
    
    /**
     * Leaves forms null, so hasForms returns false until forms are set.
     */
    public MorphoState(String sourceForm, int kind, boolean hidden) {
        this.text = sourceForm;
        this.kind = kind;
        this.hidden = hidden;
    }
    
    boolean pending;

}
