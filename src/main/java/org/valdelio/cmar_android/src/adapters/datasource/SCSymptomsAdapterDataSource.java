/*
 * Holds a list of symptom indexes and derives from it a second list with one entry per symptom and
 * body area, sorted by body area and then by title. updateSymptomList stores the new list and
 * rebuilds the derived list in place. The count and get methods then read either list by index, so
 * callers must keep each index below the matching count or get IndexOutOfBoundsException.
 */
package org.valdelio.cmar_android.src.adapters.datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.valdelio.cmar_android.src.objects.SymptomIndex;

public class SCSymptomsAdapterDataSource {

    private static final String TAG = SCSymptomsAdapterDataSource.class.getSimpleName();
    private List<SymptomIndex> simpleSymptomIndexList;
    /**
     * Final and only ever cleared and refilled, so it stays the same list object across updates.
     */
    private final List<SymptomIndex> categorySymptomIndexList;

    {
        // Starts as an immutable empty list, so countOfSimpleList returns zero before the first
        // update.
        simpleSymptomIndexList = Collections.emptyList();
        categorySymptomIndexList = new ArrayList<SymptomIndex>();
    }

    private void initOrUpdateCategoryList() {
        // The category list is rebuilt from the current list, so an empty list empties it too.
        categorySymptomIndexList.clear();
        // A null or empty list skips the rebuild, which leaves the category list empty after the
        // clear above.
        if (simpleSymptomIndexList != null && simpleSymptomIndexList.size() > 0) {

            List<SymptomIndex> temp = new ArrayList<SymptomIndex>();
            for (SymptomIndex symptomIndex : simpleSymptomIndexList) {
                for (String bodyArea : symptomIndex.getBodyAreas()) {
                    // Cloning before setting the current body area lets one symptom with the areas
                    // Chest and Throat yield two separate entries, one for each area.
                    SymptomIndex si = symptomIndex.clone();
                    si.setCurrentBodyArea(bodyArea);
                    categorySymptomIndexList.add(si);

                    if (bodyArea.equals("Abdomen")) {
                        temp.add(symptomIndex);
                    }
                }
            }

            sortCategoryListByCategories();
        }
    }

    private void sortCategoryListByCategories() {
        // String compareTo is case-sensitive, so uppercase initials sort before lowercase ones;
        // entries with equal body areas are ordered by title.
        Collections.sort(this.categorySymptomIndexList, new Comparator<SymptomIndex>() {
            @Override
            public int compare(SymptomIndex lhs, SymptomIndex rhs) {
                // sort by Body Areas
                return (lhs.getCurrentBodyArea().compareTo(rhs.getCurrentBodyArea()) == 0) ?
                        // then by Titles if Body Areas are equal
                        // otherwise sort by Body Areas
                        lhs.getTitle().compareTo(rhs.getTitle()) :
                        lhs.getCurrentBodyArea().compareTo(rhs.getCurrentBodyArea());
            }
        });
    }

    public SymptomIndex getItemFromSimpleList(int index) {
        return this.simpleSymptomIndexList.get(index);
    }

    public int countOfSimpleList() {
        return this.simpleSymptomIndexList.size();
    }

    public SymptomIndex getItemFromCategoryList(int index) {
        return this.categorySymptomIndexList.get(index);
    }

    public int countOfCategoryList() {
        return this.categorySymptomIndexList.size();
    }

    /**
     * Keeps the list by reference. A null argument clears the category list and then throws
     * NullPointerException in the loop below.
     */
    public void updateSymptomList(List<SymptomIndex> symptomIndexList) {
        this.simpleSymptomIndexList = symptomIndexList;
        this.initOrUpdateCategoryList();
        List<SymptomIndex> temp = new ArrayList<SymptomIndex>();
        for (SymptomIndex symptomIndex : symptomIndexList) {
            if (symptomIndex.getBodyAreas().contains("Abdomen")) {
                temp.add(symptomIndex);
            }
        }
    }
}
