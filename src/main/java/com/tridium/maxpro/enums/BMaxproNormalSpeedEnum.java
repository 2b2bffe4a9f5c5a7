/*
 * Defines a fixed Niagara enum with two speed choices, tagged Speed_1 and Speed_1_2nd at ordinals
 * 0 and 1 by the NiagaraEnum annotation. Both make methods look the value up in the range reached
 * through the Speed_1 instance and return one of the two shared instances.
 */
package com.tridium.maxpro.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
)
@NiagaraEnum(
    range = {
        @Range(value = "Speed_1", ordinal = 0),
        @Range(value = "Speed_1_2nd", ordinal = 1)
    }
)
public final class BMaxproNormalSpeedEnum extends BFrozenEnum
{

    public static BMaxproNormalSpeedEnum make(int ordinal)
    {

        return (BMaxproNormalSpeedEnum) Speed_1.getRange().get(ordinal, false);

    }

    public static BMaxproNormalSpeedEnum make(String tag)
    {

        return (BMaxproNormalSpeedEnum) Speed_1.getRange().get(tag);

    }

    // The constructor is private, so only the two static instances exist. Their ordinals must
    // match the annotation and the int constants.
    private BMaxproNormalSpeedEnum(int ordinal)
    {

        super(ordinal);

    }

    public Type getType()
    {

        return TYPE;

    }

    public static final int SPEED_1 = 0;
    public static final int SPEED_1_2ND = 1;

    public static final BMaxproNormalSpeedEnum Speed_1 = new BMaxproNormalSpeedEnum(0);
    public static final BMaxproNormalSpeedEnum Speed_1_2nd = new BMaxproNormalSpeedEnum(1);

    public static final BMaxproNormalSpeedEnum DEFAULT = Speed_1;

    public static final Type TYPE = Sys.loadType(BMaxproNormalSpeedEnum.class);

}
