/*
 * One disease search word with its id, initial and pinyin; the two-argument constructor sets only
 * id and word, leaving initial and pinyin null.
 */
package com.taobao.alijk.business.out;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchDiseaseWordsData implements IMTOPDataObject {
    public long id;
    public String initial;
    public String pinyin;
    public String word;


    public SearchDiseaseWordsData(long id,String word){
        this.id = id;
        this.word = word;
    }

    public SearchDiseaseWordsData(){
    }
}
