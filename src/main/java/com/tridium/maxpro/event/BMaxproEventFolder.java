package com.tridium.maxpro.event;

import com.tridium.nvideo.event.BVideoEventFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Adds nothing to the base video event folder; the distinct type is what the camera extension uses
 * as its point folder type.
 */
@NiagaraType
/*
 Maxpro Event Folder will hold all the discovered Events Points
 */
public class BMaxproEventFolder extends BVideoEventFolder {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BMaxproEventFolder.class);
}
