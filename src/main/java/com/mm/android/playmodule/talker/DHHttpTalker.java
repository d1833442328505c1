/*
 * Talk descriptor tagged "HttpTalk" that holds one DHHttpTalkerParam, which getHttpTalk returns as
 * given.
 */
package com.mm.android.playmodule.talker;

public class DHHttpTalker extends BaseTalker{

      DHHttpTalkerParam HttpTalk;

      public DHHttpTalker(DHHttpTalkerParam dhHttpTalkerParam) {
          className = "HttpTalk";
          this.HttpTalk = dhHttpTalkerParam;
      }

      public DHHttpTalkerParam getHttpTalk() {
            return HttpTalk;
      }
}
