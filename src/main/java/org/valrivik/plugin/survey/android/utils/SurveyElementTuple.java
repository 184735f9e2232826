/*
 * Packs every kind of survey list cell into one fixed tuple of eleven slots. Instances come only
 * from static factories, each of which stamps a numeric cell type and fills the slots its kind
 * uses, leaving the rest null, zero or false. Cell definers read the slots back through typed
 * getters. Several slots hold different things for different cell kinds, so a getter's name does
 * not always describe what a given factory stored there.
 */
package org.valrivik.plugin.survey.android.utils;

import java.util.Vector;

import androidx.annotation.NonNull;

import org.javatuples.Tuple;

public class SurveyElementTuple extends Tuple {

    public static SurveyElementTuple forFormDescription(String title) {
        return new SurveyElementTuple(10, null, null, title, null, 0, 0, false, null, false, null);
    }


    @NonNull
    public static SurveyElementTuple forQuestionTitle(String questionId, String title, String url) {
        // The question id goes into the item-id slot, not the parent slot.
        return new SurveyElementTuple(11, null, questionId, title, url, 0, 0, false, null, false, null);
    }


    @NonNull
    public static SurveyElementTuple forQuestionSubtitle(String subtitle) {
        return new SurveyElementTuple(12, null, null, subtitle, null, 0, 0, false, null, false, null);
    }


    public static SurveyElementTuple forNoSelection(String id, String text, boolean selected) {
        // Shares cell type 0 with forSpacer. The id sits in the parent slot and selected in the
        // flag slot.
        return new SurveyElementTuple(0, id, null, text, null, 0, 0, false, null, selected, null);
    }


    @NonNull
    public static SurveyElementTuple forQuestionError(String error) {
        return new SurveyElementTuple(13, null, null, error, null, 0, 0, false, null, false, null);
    }


    @NonNull
    public static SurveyElementTuple forAnswerImage(String questionId, Vector<SurveySubelementTuple> subelements, boolean disabled) {
        return new SurveyElementTuple(14, questionId, null, null, null, 0, 0, disabled, subelements, false, null);
    }


    @NonNull
    public static SurveyElementTuple forAnswerRadio(String questionId, String answerId, String text, String url, int type, boolean disabled, boolean selected) {
        // type is the value RadioCellDefiner compares against CHECKBOXES and RADIO to choose
        // between showing the toggle and the indicator.
        return new SurveyElementTuple(15, questionId, answerId, text, url, 0, type, disabled, null, selected, null);
    }


    @NonNull
    public static SurveyElementTuple forAnswerDropdown(String questionId, int type, String placeholder, Vector<SurveySubelementTuple> subelements, String vocabulary, boolean disabled, boolean showAutocomplete) {
        // showAutocomplete goes into the flag slot and vocabulary into the secondary-text slot.
        return new SurveyElementTuple(16, questionId, null, placeholder, null, 0, type, disabled, subelements, showAutocomplete, vocabulary);
    }


    @NonNull
    public static SurveyElementTuple forAnswerText(String questionId, String placeholder, int type, int numLine, Vector<SurveySubelementTuple> subelements, boolean disabled) {
        // numLine is stored as the amount. TextCellDefiner uses it as the line count only for cell
        // type 17.
        return new SurveyElementTuple(17, questionId, null, placeholder, null, numLine, type, disabled, subelements, false, null);
    }


    @NonNull
    public static SurveyElementTuple forAnswerDateTime(String questionId, String placeholder, boolean date, Vector<SurveySubelementTuple> subelements, int type, String vocabulary) {
        // date is stored in the disabled slot, so getDisabled returns it for this cell type.
        return new SurveyElementTuple(23, questionId, null, placeholder, null, 0, type, date, subelements, false, vocabulary);
    }


    @NonNull
    public static SurveyElementTuple forAnswerLink(String questionId, String itemId, String linkText, String link, boolean disabled) {
        return new SurveyElementTuple(18, questionId, itemId, linkText, link, 0, 0, disabled, null, false, null);
    }


    @NonNull
    public static SurveyElementTuple forGroupText(String questionId, String entryHint, int type, Vector<SurveySubelementTuple> subelements, boolean disabled, String vocabulary) {
        // vocabulary lands in the secondary-text slot. TextCellDefiner compares that slot with
        // question-type names to decide how typed text is saved.
        return new SurveyElementTuple(19, questionId, null, entryHint, null, 0, type, disabled, subelements, false, vocabulary);
    }


    @NonNull
    public static SurveyElementTuple forGroupRadio(String questionId, String entryHint, Vector<SurveySubelementTuple> subelements, boolean disabled) {
        return new SurveyElementTuple(20, questionId, null, entryHint, null, 0, 0, disabled, subelements, false, null);
    }

    @NonNull
    public static SurveyElementTuple forButton(String key, String label, int action, String extra) {
        // The key goes into the item-id slot, the action into the item-type slot and extra into
        // the secondary-text slot.
        return new SurveyElementTuple(22, null, key, label, null, 0, action, false, null, false, extra);
    }

    @NonNull
    public static SurveyElementTuple forLocation(String questionId, int showNearby, boolean disabled, boolean newRequest) {
        // showNearby is stored as the item type and newRequest in the flag slot.
        return new SurveyElementTuple(24, questionId, null, null, null, 0, showNearby, disabled, null, newRequest, null);
    }

    @NonNull
    public static SurveyElementTuple forSpacer(int size) {
        // size is stored as the amount.
        return new SurveyElementTuple(0, null, null, null, null, size, 0, false, null, false, null);
    }

    /**
     * The parameter order differs from the slot order. cellType is passed first here but stored at
     * index 1, after parentId, and the getters follow the stored order.
     */
    private SurveyElementTuple(int cellType, String parentId, String itemId, String text, String url, int amount, int itemType, boolean disabled, Vector<SurveySubelementTuple> subelements, boolean showAutocomplete, String vocabulary) {
        super(parentId, cellType, itemId, text, url, amount, itemType, disabled, subelements, showAutocomplete, vocabulary);
    }

    public String getParentId() {
        return (String) this.getValue(0);
    }

    public int getCellType() {
        // Unboxing cannot meet null here, because every factory passes a primitive int.
        return (Integer) this.getValue(1);
    }

    public String getItemId() {
        return (String) this.getValue(2);
    }

    public String getText() {
        return (String) this.getValue(3);
    }

    public String getUrl() {
        return (String) this.getValue(4);
    }

    public int getAmount() {
        return (Integer) this.getValue(5);
    }

    public int getItemType() {
        return (Integer) this.getValue(6);
    }

    public boolean getDisabled() {
        // Like the other boolean slots, this is always filled from a primitive, so the cast never
        // unboxes null.
        return (Boolean) this.getValue(7);
    }

    @SuppressWarnings("unchecked")
    public Vector<SurveySubelementTuple> getVector() {
        // Returns null for every factory that passes no subelements.
        return (Vector<SurveySubelementTuple>) this.getValue(8);
    }

    public boolean getFlag() {
        return (Boolean) this.getValue(9);
    }

    public String getSecondaryText() {
        return (String) this.getValue(10);
    }

    @Override
    public int getSize() {
        // Matches the eleven values handed to the Tuple constructor.
        return 11;
    }
}
