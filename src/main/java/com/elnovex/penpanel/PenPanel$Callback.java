package com.elnovex.penpanel;
