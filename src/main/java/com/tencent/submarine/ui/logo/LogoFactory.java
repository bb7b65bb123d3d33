/*
 * Maps a splash config type to a logo generator: 1 gives luxury, 2 gives linkage, and any other
 * value gives normal.
 */
package com.tencent.submarine.ui.logo;

import com.tencent.qqlive.qadsplash.template.ILogoGenerator;

public class LogoFactory {

    public static ILogoGenerator newLogoGenerator(int type){
        switch (type){
            case 1:
                return new LuxuryLogoGenerator();
            case 2:
                return new LinkageLogoGenerator();
            default:
                return new NormalLogoGenerator();
        }
    }
}
