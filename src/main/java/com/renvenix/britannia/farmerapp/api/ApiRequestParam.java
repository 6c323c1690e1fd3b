/*
 * getName wraps its argument in a paramName and returns the name of the first field that
 * reflection lists on paramName. The result therefore comes from that class's fields and never
 * from the argument's value.
 */
package com.renvenix.britannia.farmerapp.api;

public class ApiRequestParam {

    class paramName{

        Object temp;

        paramName(Object object){
            temp  = object;
        }

        public String toName(){

            return getClass()
                    .getDeclaredFields()[0]
                    .getName();
        }

    }

    public String getName(Object obj){
        paramName pn = new paramName(obj);
        return pn.toName();
    }


    private int hello;
    int Hello = 0;

}
