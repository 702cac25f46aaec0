/*
 * Keeps skill id and level pairs as rows of an int[n][2] array, with column 0 holding the id and
 * column 1 the level. setSize replaces the array with a zeroed one of the given length, which
 * callers then fill through getResume. setResume stores the caller's own array, so later sorting
 * also changes that array. sortBySkillId orders the rows by id in place, and main runs small
 * self-checks of sorting and toString.
 */
package com.cisco.wf.admin.icd.entity;

/** Class to store skill id / level pairs. */
public class SkillResume {

    /**
     * A shared zero-length array used as the empty default; it has no rows, so nothing can ever be
     * written into it.
     */
    private static int[][] nullResume = new int[0][2];
    private int[][] resume = nullResume; // id, level

    public SkillResume() {
    }

    public SkillResume(int size) {
    }

    public void setSize(int size) {
        // Old pairs are discarded and every new row starts as {0, 0}; a negative size throws
        // NegativeArraySizeException.
        resume = new int[size][2];
    }

    public int[][] getResume() {
        return resume;
    }

    public void setResume(int[][] resume) {
        this.resume = resume;
    }

    public int[] getSkill(int index) {
        return resume[index];
    }

    public int getSize() {
        // Treats a null array, which only setResume can store, as size 0.
        return resume == null ? 0 : resume.length;
    }

    public void sortBySkillId() {
        // a small and simple sort, selection sort
        if (getSize() < 2)
            return;

        // Skips the sort when the ids are already non-decreasing, as in Test A.
        if (isSorted())
            return;

        for (int i = 0; i < getSize() - 1; i++) {
            int min_id = resume[i][0];
            int min_lvl = resume[i][1];
            int min_idx = i;

            for (int j = i + 1; j < getSize(); j++) {
                // Strict less-than keeps the earliest of equal ids as the minimum, but selection
                // sort can still reorder rows that have equal ids.
                if (resume[j][0] < min_id) {
                    min_id = resume[j][0];
                    min_lvl = resume[j][1];
                    min_idx = j;
                }
            }

            // exchange resume[min_idx] with resume[i]
            resume[min_idx][0] = resume[i][0];
            resume[min_idx][1] = resume[i][1];
            // Row i's old pair was already moved to row min_idx, and the minimum was saved
            // beforehand, so no pair is lost. When min_idx equals i the values are written back
            // unchanged. In Test B, {109,9},{101,1} finds 101 at j=1 and swaps the two rows.
            resume[i][0] = min_id;
            resume[i][1] = min_lvl;
        }
    }

    public boolean isSorted() {
        // Equal neighbouring ids count as sorted, which is why the duplicates in Test C pass.
        for (int i = 0; i < getSize() - 1; i++) {
            if (resume[i][0] > resume[i + 1][0])
                return false;
        }
        return true;
    }

    public String toString() {
        if (resume == null)
            return "null";

        StringBuffer sb = new StringBuffer();
        // Rows are joined by ';' with no trailing separator: {101,1},{105,5} gives
        // "101(1);105(5)", and an empty resume gives an empty string.
        for (int i = 0; i < getSize(); i++) {
            int[] skillPair = getSkill(i);
            if (i > 0)
                sb.append(";");
            sb.append(skillPair[0] + "(" + skillPair[1] + ")");
        }
        return sb.toString();
    }

    /**
     * Sorts the given array in place and throws RuntimeException if the result is unsorted or its
     * text differs from expectedStr.
     */
    protected static void test(int[][] resume, String expectedStr) {
        SkillResume sr = new SkillResume();
        sr.setResume(resume);
        System.out.println("SkillResume: " + sr + (sr.isSorted() ? " [sorted]" : " [not sorted]"));

        sr.sortBySkillId();
        if (!sr.isSorted())
            throw new RuntimeException("sortBySkillId() failed: " + sr);

        String s = sr.toString();
        System.out.println("SkillResume: " + s);
        if (!s.equals(expectedStr))
            throw new RuntimeException("Expect string: " + expectedStr);
    }

    public static void main(String[] argv) {
        System.out.println("\nTest A: in sorted order");
        int[][] resumeA = {
            {101, 1},
            {105, 5},
            {109, 9}
        };
        test(resumeA, "101(1);105(5);109(9)");

        System.out.println("\nTest B: sort with only 2 items");
        int[][] resumeB = {
            {109, 9},
            {101, 1}
        };
        test(resumeB, "101(1);109(9)");

        System.out.println("\nTest C: duplicate skill id should be harmless");
        int[][] resumeC = {
            {101, 1},
            {105, 5},
            {101, 1}
        };
        test(resumeC, "101(1);101(1);105(5)");

        System.out.println("\nTest D: 6 items random list");
        int[][] resumeD = {
            {105, 5},
            {103, 3},
            {107, 7},
            {0, 0},
            {108, 8},
            {101, 1}
        };
        test(resumeD, "0(0);101(1);103(3);105(5);107(7);108(8)");

        System.out.println("\nTest completed");
    }
}
