// Stand-in for the office server (stubs/server): manager mCommonPhraseManager (the common
// phrases offered for opinions, table ff_phrases). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MCommonPhraseManager {

    /** []: the phrases, in their order. */
    public MList<MCommonPhrase> getCommonPhraseList(Call call) {
        List<MCommonPhrase> list = new ArrayList<MCommonPhrase>();
        for (Map<String, Object> row : call.store().table("ff_phrases")) {
            MCommonPhrase phrase = new MCommonPhrase();
            phrase.setContent((String) row.get("content"));
            list.add(phrase);
        }
        return Replies.list(list);
    }
}
