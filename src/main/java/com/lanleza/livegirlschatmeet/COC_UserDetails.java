/*
 * Keeps three static strings that live for the whole process, each starting empty.
 */
package com.lanleza.livegirlschatmeet;

public class COC_UserDetails
{
    static String chatWith="",username="",password="";

}
