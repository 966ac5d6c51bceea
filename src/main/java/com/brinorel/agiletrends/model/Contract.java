/*
 * Holds three parallel sets of static strings, one value per numbered day in each: a display
 * label, a slash-separated path and an event name.
 */
package com.brinorel.agiletrends.model;

public class Contract {

    public static String dataDia1 = "Quinta, 10/10";
    public static String dataDia2 = "Sexta, 11/10";
    public static String dataDia3 = "Quinta, 22/08";
    public static String dataDia4 = "Sexta, 23/08";
    
    /**
     * Days 1 and 2 share one first path segment and days 3 and 4 another, differing only in the
     * final day segment.
     */
    public static String nodeDia1 = "sessoes-floripa-2019/dia1";
    public static String nodeDia2 = "sessoes-floripa-2019/dia2";
    public static String nodeDia3 = "sessoes-gov-2019/dia3";
    public static String nodeDia4 = "sessoes-gov-2019/dia4";

    public static String nomeDia1 = "Floripa 2019";
    public static String nomeDia2 = "Floripa 2019";
    public static String nomeDia3 = "Trends Management";
    public static String nomeDia4 = "Trends Management";
}
